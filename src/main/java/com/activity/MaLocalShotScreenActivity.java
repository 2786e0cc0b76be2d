/*
 * Builds the rows from the .jpg files found directly in FileUtil.getPicPath() and sorts them with
 * RecordFileManage's FileComparator. m_listFile and the adapter are kept in the same order, so a
 * row position picks its File in both listeners. Each delete goes to FileUtil.deleteFile and then
 * calls updateList, which reads the folder again.
 */
package com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calneza.R;
import com.tech.custom.CustomDialog;
import com.util.FileUtil;
import com.util.RecordFileManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the snapshots that the video screens write to FileUtil's picture folder, newest first. A
 * tap opens one in MaViewBigImageActivity; a long press deletes it after confirmation.
 */
public class MaLocalShotScreenActivity extends MaBaseActivity {
    private ListView m_lvPicture;
    private ArrayAdapter<String> m_adapter;
    /**
     * The file of each row, in list order.
     */
    private List<File> m_listFile = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.caption_local_picture);
        setBackButton();

        m_lvPicture = (ListView) findViewById(R.id.lv_setting_system);
        // The adapter holds only the file names and starts empty; updateList fills it in the same
        // order as m_listFile.
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        m_lvPicture.setAdapter(m_adapter);
        m_lvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaLocalShotScreenActivity.this, MaViewBigImageActivity.class);
                // Only the path is passed, under IT_DATA_KEY; the viewer opens the file from
                // there.
                intent.putExtra("IT_DATA_KEY", m_listFile.get(position).getPath());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        m_lvPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(m_listFile.get(position));
                // Returning true consumes the long press, so the item click does not also open the
                // picture.
                return true;
            }
        });
        updateList();
    }

    private void updateList() {
        // Cleared first, so each call after a delete rebuilds the list without duplicate rows.
        m_listFile.clear();
        // listFiles gives null when the folder is missing or cannot be read; the list then stays
        // empty and shows no rows.
        File[] files = new File(FileUtil.getPicPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only regular files whose name ends in ".jpg" (matched case-sensitively) are
                // kept; subfolders and other files are skipped.
                if (file.isFile() && file.getName().endsWith(".jpg")) {
                    m_listFile.add(file);
                }
            }
        }
        // FileComparator is an inner class of RecordFileManage, so it needs the singleton as its
        // enclosing instance.
        Collections.sort(m_listFile, RecordFileManage.getSingleton().new FileComparator());
        // The adapter is filled only after the sort, so row i shows the name of m_listFile.get(i).
        m_adapter.clear();
        for (File file : m_listFile) {
            m_adapter.add(file.getName());
        }
    }

    private void showDeleteDialog(final File file) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.all_del) + file.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The folder is read again after the delete, so the list shows what is really on
                // disk, whether or not the delete succeeded.
                FileUtil.deleteFile(file);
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
}
