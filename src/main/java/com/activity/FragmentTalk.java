/*
 * Supplies the audio and talk-back buttons for a video screen and forwards each tap to the host
 * activity. The host type is chosen by strTypeOfVideo in the same way as the screenshot fragment,
 * and no other state is kept.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.R;
import com.util.ViewUtil;

public class FragmentTalk extends Fragment {
    /**
     * Must be exactly "AlarmVideo" for a MaAlarmVideoActivity host. With null or any other value,
     * taps cast the host to MaVideoManageMultiDevActivity.
     */
    public String strTypeOfVideo;
    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_audio:
                    // Skipped while the fragment is detached, when getActivity() returns null.
                    if (FragmentTalk.this.getActivity() != null) {
                        if (strTypeOfVideo!=null&&strTypeOfVideo.equals("AlarmVideo")){
                            ((MaAlarmVideoActivity)FragmentTalk.this.getActivity()).setAudio();
                        }else {
                            ((MaVideoManageMultiDevActivity)FragmentTalk.this.getActivity()).setAudio();
                        }
                    }
                    break;
                case R.id.btn_talk:
                    if (FragmentTalk.this.getActivity() != null) {
                        if (strTypeOfVideo!=null&&strTypeOfVideo.equals("AlarmVideo")){
                            ((MaAlarmVideoActivity)FragmentTalk.this.getActivity()).setTalkBack();
                        }else {
                            ((MaVideoManageMultiDevActivity)FragmentTalk.this.getActivity()).setTalkBack();
                        }

                    }
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_talk, null);
        // R.id.btn_talk and R.id.btn_audio share m_listener, which switches on the view id.
        ViewUtil.setViewListener(v, R.id.btn_talk, m_listener);
        ViewUtil.setViewListener(v, R.id.btn_audio, m_listener);
        return v;
    }
}
