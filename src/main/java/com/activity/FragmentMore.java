/*
 * Supplies the screenshot and playback buttons for a video screen and forwards each tap to the
 * host activity. Its owner sets strTypeOfVideo to choose which activity type the host is cast to,
 * and the fragment keeps no other state.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.R;
import com.util.ViewUtil;

public class FragmentMore extends Fragment {
    /**
     * Only the exact value "AlarmVideo" sends taps to MaAlarmVideoActivity. Null or any other
     * value sends them to MaVideoManageMultiDevActivity, so the host must be that type or the cast
     * throws ClassCastException.
     */
    public String strTypeOfVideo;
    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_pic_screen:
                    // getActivity() returns null once the fragment is detached, so a late tap does
                    // nothing.
                    if (FragmentMore.this.getActivity() != null) {
                        if (strTypeOfVideo!=null&&strTypeOfVideo.equals("AlarmVideo")){
                            ((MaAlarmVideoActivity)FragmentMore.this.getActivity()).setTakePicture();
                        }else {
                            ((MaVideoManageMultiDevActivity)FragmentMore.this.getActivity()).setTakePicture();
                        }
                    }
                    break;
                case R.id.btn_playback:
                    if (FragmentMore.this.getActivity() != null) {
                        if (strTypeOfVideo!=null&&strTypeOfVideo.equals("AlarmVideo")){
                            ((MaAlarmVideoActivity)FragmentMore.this.getActivity()).setPlayback();
                        }else {
                            ((MaVideoManageMultiDevActivity)FragmentMore.this.getActivity()).setPlayback();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_more, null);

        // Both buttons share one listener, which tells them apart by view id.
        ViewUtil.setViewListener(v, R.id.btn_pic_screen, m_listener);
        ViewUtil.setViewListener(v, R.id.btn_playback, m_listener);
        return v;
    }
}
