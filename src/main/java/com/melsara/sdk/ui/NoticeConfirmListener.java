/*
 * Holds the notice dialog, its parsed JSON and the task that showed it. Closing the notice
 * dismisses the dialog and starts NoticeChangeTask, which reads the notice id and the activity
 * back from these fields.
 */
package com.melsara.sdk.ui;

import com.melsara.sdk.view.CancelCallback;
import com.melsara.sdk.view.NoticeBoardDialog;

import org.json.JSONObject;

class NoticeConfirmListener implements CancelCallback {
    final NoticeBoardTask noticeBoardTask;
    final NoticeBoardDialog boardDialog;
    final JSONObject jsonObject;

    NoticeConfirmListener(NoticeBoardTask noticeBoardTask, NoticeBoardDialog boardDialog, JSONObject jsonObject) {
        this.noticeBoardTask = noticeBoardTask;

        this.boardDialog = boardDialog;
        this.jsonObject = jsonObject;
    }

    @Override
    public void doCancel() {
        boardDialog.dismiss();
        new NoticeChangeTask(this).execute();
    }
}
