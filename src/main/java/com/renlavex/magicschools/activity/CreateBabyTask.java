/*
 * Creates a baby record off the UI thread from the name, gender and birthday given at
 * construction. It then posts whether this succeeded to the activity's handler as message 1.
 */
package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Baby;

class CreateBabyTask implements Runnable {
    final BabyInfoActivity activity;
    private final String name;
    private final String gender;
    private final String birthday;

    CreateBabyTask(BabyInfoActivity activity, String name, String gender, String birthday) {
        this.activity = activity;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
    }

    @Override
    public void run() {
        Baby baby = new Baby(activity.context);
        // Prefixing with "" turns a null gender into the string "null" instead of passing null.
        boolean isSuccess = baby.createBaby(activity.context, name, "" + gender, birthday);
        // The Boolean is autoboxed into obj, and BabyInfoHandler unboxes it for message 1.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, isSuccess));
    }
}
