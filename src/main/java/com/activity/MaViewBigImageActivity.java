/*
 * Shows one image file, whose path comes in the intent extra IT_DATA_KEY, in a drag-and-zoom view.
 * The file is sized to the window width first, then re-sized by height if it is taller than the
 * window height less 62 dp, and the view's image matrix is shifted to center it.
 */
package com.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.calneza.R;
import com.util.BitmapUtil;
import com.util.ViewUtil;
import com.view.BaseDragZoomImageView;

public class MaViewBigImageActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_big_image);
		setBackButton();
		
		String imgPath = this.getIntent().getStringExtra("IT_DATA_KEY");
		
		BaseDragZoomImageView ivDragZoomImg = (BaseDragZoomImageView)findViewById(R.id.iv_local_shot_screen);
		
		Bitmap bitmap = BitmapUtil.setImgSize(BitmapFactory.decodeFile(imgPath), ViewUtil.getWindowWidth(this), 0);
		final int windHeight = ViewUtil.getWindowHeigh(this) - ViewUtil.dp2px(62);
		// Decodes the file a second time instead of reusing the width-sized bitmap, passing 0 for
		// width and windHeight for height.
		if (bitmap.getHeight() > windHeight) {
            bitmap = BitmapUtil.setImgSize(BitmapFactory.decodeFile(imgPath), 0, windHeight);
        }
		ivDragZoomImg.setImageBitmap(bitmap);
		
		// Center the image in the visible area
		Matrix matrix = ivDragZoomImg.getImageMatrix();
		// Integer halves of the spare space, e.g. window 1080 wide with a 720-wide bitmap shifts
		// right 180; windHeight 1700 with a 1200-high bitmap shifts down 250.
		matrix.postTranslate(((ViewUtil.getWindowWidth(this) - bitmap.getWidth()) / 2), 
				(windHeight - bitmap.getHeight()) / 2);
		ivDragZoomImg.setImageMatrix(matrix);
	}
}
