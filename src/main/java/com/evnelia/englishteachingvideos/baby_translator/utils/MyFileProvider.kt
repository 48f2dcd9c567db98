/*
 * A FileProvider subclass with no changes, so the manifest can declare it as a provider of its
 * own.
 */
package com.evnelia.englishteachingvideos.baby_translator.utils

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
