package com.mivorio.dev230101.app322636;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Makes Glide prefer full 32-bit ARGB_8888 decoding, which keeps alpha and full colour.
 */
public class GlideConfiguration implements a {
	@Override
	public final void a(GlideBuilder builder) {
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
