package com.edmodo.cropper;

public final class R {
	public static final class id {
		public static final int CropOverlayView = 0x7f050026;
		public static final int ImageView_image = 0x7f050025;
	}
	
	public static final class layout {
		public static final int crop_image_view = 0x7f030003;
	}
	
	public static final class string {
		public static final int app_name = 0x7f06001b;
	}
	
	public static final class styleable {
		public static final int[] CropImageView = {
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
		};
	}
}
