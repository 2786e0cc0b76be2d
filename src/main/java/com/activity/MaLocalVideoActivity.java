/*
 * There is at most one RealView. It is created on the first play, added to m_layoutVideo, and
 * reused for later taps. m_strPlayPath holds the file it plays, so deleting that file first takes
 * the view down. The rows are StructFile items from RecordFileManage.getStFileLockMark. A lock
 * change goes through RecordFileManage.markLockFile and a delete through FileUtil.deleteFile; each
 * is followed by updateList. onStop destroys the view, so a return to the screen shows only the
 * list until the next tap.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructFile;
import com.tech.util.ToastUtil;
import com.util.FileUtil;
import com.util.RecordFileManage;
import com.view.RealView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the recordings (.264) of the local video folder, newest first, with the locks that
 * RecordFileManage keeps in table_record_file. A tap plays one in a RealView above the list (a tap
 * on the video pauses it, its play button resumes or replays it); a long press locks or unlocks
 * it, or deletes it when it is not locked.
 */
public class MaLocalVideoActivity extends MaBaseActivity {
    private LinearLayout m_layoutVideo;
    private RealView m_videoView;
    private ListView m_lvVideo;
    private ArrayAdapter<StructFile> m_adapter;
    private String m_strPlayPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        setTitle(R.string.caption_local_video);
        setBackButton();

        m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
        m_lvVideo = (ListView) findViewById(R.id.lv_local_video);
        // Because the field id is text1, super.getView first writes toString() there. The override
        // then puts the file name over it and the lock label in text2.
        m_adapter = new ArrayAdapter<StructFile>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                StructFile stFile = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(stFile.getFileName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(stFile.isLocked() ? getString(R.string.local_video_locked) : "");
                return view;
            }
        };
        m_lvVideo.setAdapter(m_adapter);
        m_lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap plays the chosen file, replacing whatever the view was playing.
                play(m_adapter.getItem(position).getFilePath());
            }
        });
        m_lvVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showMenuDialog(m_adapter.getItem(position));
                // Returning true consumes the long press, so the tap handler does not also start
                // playback.
                return true;
            }
        });
        updateList();
    }

    /**
     * getStFileLockMark also drops the lock rows of files that are gone.
     */
    private void updateList() {
        m_adapter.clear();
        // Clearing and refilling the adapter shows the current files with their present lock
        // state.
        m_adapter.addAll(RecordFileManage.getStFileLockMark());
    }

    private void play(String strPath) {
        // The view is built only once. Later calls only switch the file, until destroyVideoView
        // sets m_videoView back to null.
        if (m_videoView == null) {
            m_videoView = new RealView(this, 0);
            m_videoView.setShowProgressBar(false);
            m_videoView.setShowBorder(false);
            m_videoView.setOnClick(new RealView.ICallBack() {
                @Override
                public void onClickView(int btType, int s32Num) {
                    // The tap only pauses a running video. A tap while paused does nothing here.
                    if (m_videoView.isPlay()) {
                        m_videoView.pausePlaybackLocal();
                    }
                }
            });
            // The view fills the layout, which is shown here and hidden again in destroyVideoView.
            m_layoutVideo.addView(m_videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            m_layoutVideo.setVisibility(View.VISIBLE);
        }
        // The path is recorded before playback starts, so a delete of this file while it plays is
        // noticed in showDeleteDialog.
        m_strPlayPath = strPath;
        m_videoView.setPlayFileMode();
        m_videoView.startPlayLocalFile(strPath);
    }

    private void destroyVideoView() {
        // With the null check, a second call (for example onStop after a delete has already
        // destroyed the view) does nothing.
        if (m_videoView != null) {
            // Playback is stopped before the view is removed and destroyed. The fields are then
            // cleared, so the next play builds a new view.
            m_videoView.stopPlayLocalFile();
            m_layoutVideo.removeView(m_videoView);
            m_layoutVideo.setVisibility(View.GONE);
            m_videoView.destroy();
            m_videoView = null;
            m_strPlayPath = null;
        }
    }

    private void showMenuDialog(final StructFile stFile) {
        // Item 0 toggles the lock, labelled by the current state; item 1 deletes.
        String[] items = { getString(stFile.isLocked() ? R.string.local_video_unlock : R.string.local_video_lock),
                getString(R.string.all_del) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(stFile.getFileName());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ArrayList<String> listPath = new ArrayList<>();
                    listPath.add(stFile.getFilePath());
                    // markLockFile takes a list of paths, so the single path is wrapped. The new
                    // state is the inverse of the current one.
                    RecordFileManage.markLockFile(listPath, !stFile.isLocked());
                    updateList();
                } else if (stFile.isLocked()) {
                    ToastUtil.showToastTips(R.string.local_video_locked_tips);
                } else {
                    showDeleteDialog(stFile);
                }
            }
        });
        builder.create().show();
    }

    private void showDeleteDialog(final StructFile stFile) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.all_del) + stFile.getFileName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // equals on the file path is false while m_strPlayPath is null, so nothing is torn
                // down when no video is playing.
                if (stFile.getFilePath().equals(m_strPlayPath)) {
                    destroyVideoView();
                }
                // The video view is already gone if it played this file, so the file is not in use
                // when it is removed.
                FileUtil.deleteFile(new File(stFile.getFilePath()));
                updateList();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onStop() {
        // The video is stopped and released before the activity stops, so no playback continues
        // off screen.
        destroyVideoView();
        super.onStop();
    }
}
