/*
 * Finds a view by resource id, either in an activity's layout or under a given view, casts it to
 * Button or ImageButton, attaches a click or touch listener and returns it for further use. No
 * state is kept between calls.
 */
package com.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class ButtonUtil {

	public static Button setButtonListener(Activity activity, int resId, View.OnClickListener listener) {

		// The id must name a Button in the activity's current content; a missing id gives null and
		// the listener call then fails.
		Button button = (Button) activity.findViewById(resId);
		button.setOnClickListener(listener);

		return button;
	}

	public static Button setButtonListener(View view, int resId, View.OnClickListener listener) {

		// Searches only the subtree under view.
		Button button = (Button) view.findViewById(resId);
		button.setOnClickListener(listener);

		return button;
	}

	/**
	 * 콜백 함수로 적용:버튼 클릭 시 리스너 달기
	 * @param activity
	 * @param resId
	 * @param listener
	 * @return 리스너가 달린 ImageButton
	 */
	public static ImageButton setImageButtonListener(Activity activity, int resId, View.OnClickListener listener) {

		ImageButton imageButton = (ImageButton) activity.findViewById(resId);
		imageButton.setOnClickListener(listener);

		return imageButton;
	}

	public static ImageButton setImageButtonListener(View view, int resId, View.OnClickListener listener) {

		ImageButton imageButton = (ImageButton) view.findViewById(resId);
		imageButton.setOnClickListener(listener);

		return imageButton;
	}

	/**
	 * 콜백 함수로 적용:버튼 터치 시 리스너 달기
	 */
	public static Button setButtonTouchListener(Activity activity, int resId, View.OnTouchListener listener) {

		Button button = (Button) activity.findViewById(resId);
		button.setOnTouchListener(listener);

		return button;
	}
}
