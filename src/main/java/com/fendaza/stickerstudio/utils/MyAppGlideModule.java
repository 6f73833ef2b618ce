package com.fendaza.stickerstudio.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * All behaviour is inherited from AppGlideModule; nothing is added here.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
