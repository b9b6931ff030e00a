/*
 * Loads the mall list on a background thread and shows it on the main thread. Slot 0 of the result
 * holds the item list. When slot 0 is null, slot 1 holds a message that is shown as a toast if it
 * is not empty.
 */
package com.renlavex.magicschools.activity;

import android.os.AsyncTask;

import com.renlavex.magicschools.adapter.MallAdapter;
import com.renlavex.magicschools.base.base.MallBase;
import com.renlavex.magicschools.base.util.MyToast;

import java.util.List;

class MallLoadTask extends AsyncTask<String, Void, Object[]> {
    final MallActivity activity;

    MallLoadTask(MallActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Object[] result) {
        showResult(result);
    }

    protected void showResult(Object[] result) {
        // A null result array shows nothing at all.
        if (result != null) {
            List mall = (List) result[0];
            if (mall != null) {
                // Items are appended to the activity's list rather than replacing it, and a fresh
                // adapter is set over the whole list each time.
                activity.mallItems.addAll(mall);
                activity.adapter = new MallAdapter(activity.context, activity.mallItems);
                activity.listView.setAdapter(activity.adapter);
            } else {
                String message = (String) result[1];
                if (message != null && !message.equals("")) {
                    MyToast toast = new MyToast();
                    toast.showTextToast(activity.context, message);
                }
            }
        }
    }

    protected Object[] loadMallList(String... params) {
        return new MallBase().getMallList(activity.context);
    }

    @Override
    protected Object[] doInBackground(String... params) {
        return loadMallList(params);
    }
}
