/*
 * Shows short toasts from any thread, and each new message cancels the one before it; the work is
 * posted to the main looper and done while holding a lock on the shared toast.
 */
package com.tech.util;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.util.ViewUtil;

public class ToastUtil {
    /**
     * Last toast shown, kept so the next request can cancel it instead of queueing behind it.
     */
    private static Toast m_toast;
    private static Handler m_handler = new Handler(Looper.getMainLooper());
    private static Object m_synObj = new Object();
    public static void showToastTips(int s32Id)
    {
        showToastTips(MaApplication.getContext().getString(s32Id));
    }

    public static void showToastTips(final String string) {
        // The new thread only posts to the main-looper handler, so the Toast itself is always
        // built and shown on the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                m_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (m_synObj){
                            if(m_toast != null) {
                                m_toast.cancel();
                            }
                            m_toast = Toast.makeText(MaApplication.getContext(), string, Toast.LENGTH_SHORT);
                            // From Android R (API 30) the toast is shown as created; older
                            // versions centre it with a 100 dp offset and centre the framework
                            // "message" TextView, and show it only when the toast has a view.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                m_toast.show();
                            }else {
                                m_toast.setGravity(Gravity.CENTER, 0, ViewUtil.dp2px(100));
                                if (m_toast.getView() != null) {
                                    int messageTextId = Resources.getSystem().getIdentifier("message", "id", "android");
                                    TextView v = m_toast.getView().findViewById(messageTextId);
                                    if (v != null) {
                                        v.setGravity(Gravity.CENTER);
                                    }
                                    m_toast.show();
                                }
                            }
                        }
                    }
                });
            }
        }).start();

    }
}
