/*
 * Lists the accounts stored in the local database, opens MaCreateActivity to add or edit one, and
 * deletes accounts after a confirmation dialog. onCreate makes sure the account table exists.
 * onResume rebuilds the list adapter from a fresh cursor each time the screen comes back, so
 * changes made in the editor appear. The adapter holds the current cursor: it is closed when the
 * adapter is replaced and in onDestroy, and a delete swaps in a new cursor through changeCursor.
 * Every path to MaCreateActivity passes both the ACCOUNT_EDIT and ACCOUNT_TYPE extras.
 */
package com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.AdapterAccount;
import com.database.MaDataBase;
import com.calneza.R;
import com.util.ButtonUtil;
import com.tech.custom.CustomDialog;

public class MaAccountActivity extends Activity {

    /**
     * The only dialog id that CreatDialog(int, Cursor) has a case for.
     */
    private final int DIALOG_DEL = 0;
    private MaDataBase m_dataBase;
    private ListView m_lvAccount;
    private PopupWindow m_popup;
    private AdapterAccount m_adapterAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_ma_account);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        m_dataBase = new MaDataBase(this);
        // The table is created on first run so that the fetch in onResume has a table to query.
        if (!m_dataBase.isTableExist(MaDataBase.TABLE_ACCOUNT)) {
            m_dataBase.createTableAccount();
        }

        m_lvAccount = (ListView) findViewById(R.id.lv_account);
        m_lvAccount.setOnItemClickListener(m_onItemClickListener);
        m_lvAccount.setOnItemLongClickListener(m_onItemLongListener);

        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.login_title_account);
        // setButtonListener returns the button, so one call wires the listener and also lets the
        // right-hand button be relabelled and made visible.
        Button btnAdd = ButtonUtil.setButtonListener(this, R.id.btn_right,m_onClickListener);
        btnAdd.setText(R.string.account_add);
        btnAdd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including right after onCreate, so accounts added
        // or edited in MaCreateActivity appear without any extra signal.
        Cursor cursorAccount = m_dataBase.fetchAllAccountData();
        if ((cursorAccount != null) && (cursorAccount.getCount() >= 0)) {
            String from[] = { MaDataBase.KEY_USER_TYPE, MaDataBase.KEY_USER_ACCOUNT };
            int[] to = { R.id.iv_icon, R.id.tv_name };
            // The previous adapter's cursor is closed before a new adapter replaces it. Without
            // this, each resume would leave one more cursor open.
            if (m_adapterAccount != null) {
                m_adapterAccount.getCursor().close();
            }
            // Maps KEY_USER_TYPE to the icon and KEY_USER_ACCOUNT to the name in each
            // item_common_h row.
            m_adapterAccount = new AdapterAccount(this, R.layout.item_common_h, cursorAccount, from, to);
            m_lvAccount.setAdapter(m_adapterAccount);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor of the last adapter built. The null check covers a destroy that
        // happens before any resume has built one.
        if (m_adapterAccount != null) {
            m_adapterAccount.getCursor().close();
        }
        super.onDestroy();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // back
                case R.id.btn_back:
                    finish();
                    MaAccountActivity.this.overridePendingTransition(
                            R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                    // add
                case R.id.btn_right:
                    Intent intentAdd = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                    // ACCOUNT_EDIT is 0 on every add path and the row's KEY_ID on the edit path.
                    // This button always sends type 1.
                    intentAdd.putExtra("ACCOUNT_EDIT", 0);
                    intentAdd.putExtra("ACCOUNT_TYPE", 1);
                    startActivity(intentAdd);
                    MaAccountActivity.this.overridePendingTransition(
                            R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves three lists, told apart by the parent's id: R.id.lv_menu,
            // R.id.lv_list, or otherwise the account list.
            if (parent.getId() == R.id.lv_menu) {
                m_popup.dismiss();

                Intent intentAdd = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                intentAdd.putExtra("ACCOUNT_EDIT", 0);
                // Here the clicked position is passed as the type unchanged.
                intentAdd.putExtra("ACCOUNT_TYPE", position);
                startActivity(intentAdd);
                MaAccountActivity.this.overridePendingTransition(
                        R.anim.slide_right_in, R.anim.slide_left_out);
            } else if (parent.getId() == R.id.lv_list) {
                m_Dialog.dismiss();

                Intent intentAdd = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                intentAdd.putExtra("ACCOUNT_EDIT", 0);
                // The row is shifted by one: position 0 gives ACCOUNT_TYPE 1 and position 2 gives
                // 3. The first row therefore sends the same type as the Add button.
                intentAdd.putExtra("ACCOUNT_TYPE", position+1);
                startActivity(intentAdd);
                MaAccountActivity.this.overridePendingTransition(
                        R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
                // For the account list, the item is the adapter's cursor moved to the clicked row,
                // so its KEY_ID and KEY_USER_TYPE belong to that account and are sent for editing.
                Cursor cursor = (Cursor) ((ListView) parent).getItemAtPosition(position);
                int nID = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
                int nType = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_USER_TYPE));

                Intent intentAdd = new Intent(MaAccountActivity.this, MaCreateActivity.class);
                intentAdd.putExtra("ACCOUNT_EDIT",nID);
                intentAdd.putExtra("ACCOUNT_TYPE",nType);
                startActivity(intentAdd);
                MaAccountActivity.this.overridePendingTransition(
                        R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    };

    AdapterView.OnItemLongClickListener m_onItemLongListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            // The dialog reads the account name and KEY_ID now, while the shared cursor is on the
            // pressed row; a rebind may move it before the confirmation.
            Cursor cursor = (Cursor) ((ListView) parent).getItemAtPosition(position);
            // Returning true consumes the long press, so no item click follows it.
            CreatDialog(DIALOG_DEL, cursor);
            return true;
        }
    };

    /**
     * Builds the delete confirmation as a plain AlertDialog, with the same steps as the
     * CustomDialog version below. The row's KEY_ID is copied into a final local before the dialog
     * is shown, and the confirm handler deletes by that id.
     */
    public void CreatDialog(final Cursor cursor) {
        final int nID = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
        AlertDialog.Builder builder = new AlertDialog.Builder(MaAccountActivity.this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.all_del)
                + cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // After the delete, a fresh cursor replaces the adapter's cursor.
                        // changeCursor closes the old one, so the list and the open cursor stay in
                        // step.
                        m_dataBase.deleteAccountData(nID);
                        Cursor cursorAccount = m_dataBase.fetchAllAccountData();
                        m_adapterAccount.changeCursor(cursorAccount);
                        m_adapterAccount.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.all_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    private CustomDialog m_Dialog;
    /**
     * Shows the dialog for nDialogID and keeps it in m_Dialog, which the R.id.lv_list click
     * handler dismisses.
     */
    public void CreatDialog(int nDialogID, final Cursor cursor) {
        // The confirm handler deletes by this captured id, not by whatever row the cursor is on
        // when the user confirms.
        final int nID = cursor.getInt(cursor.getColumnIndex(MaDataBase.KEY_ID));
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        switch (nDialogID) {
            // dialog
            case DIALOG_DEL:
                builder.setTitle(R.string.all_tips);
                builder.setMessage(getString(R.string.all_del)+ cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
                builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_dataBase.deleteAccountData(nID);
                        Cursor cursorAccount = m_dataBase.fetchAllAccountData();
                        // changeCursor closes the cursor it replaces, so only the newest cursor is
                        // left for onResume or onDestroy to close.
                        m_adapterAccount.changeCursor(cursorAccount);
                        m_adapterAccount.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                break;
        }
        m_Dialog = builder.create();
        m_Dialog.show();
        // The width is set after show(). A display 1080 pixels wide gives a dialog 864 pixels
        // wide.
        WindowManager.LayoutParams params = m_Dialog.getWindow().getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        m_Dialog.getWindow().setAttributes(params);

    }

}
