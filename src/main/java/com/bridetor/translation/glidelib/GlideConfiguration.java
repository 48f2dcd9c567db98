package com.bridetor.translation.glidelib;

import f.d.a.o.a;

/**
 * Declares no members; everything it does is inherited from its superclass.
 */
public class GlideConfiguration extends a {}
