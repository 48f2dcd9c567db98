/*
 * Extends Glide's AppGlideModule with nothing overridden, so Glide's defaults apply.
 */
package com.bridetor.translation.glidelib;

import com.bumptech.glide.module.AppGlideModule;

public class GlideConfiguration extends AppGlideModule {}
