package com.renlavex.magicschools.activity;

import com.renlavex.magicschools.base.base.Baby;

class CreateBabyTask implements Runnable {
    final BabyInfoActivity activity;
    private final String name;
    private final String birthday;
    private final String gender;

    CreateBabyTask(BabyInfoActivity activity, String name, String birthday, String gender) {
        this.activity = activity;
        this.name = name;
        this.birthday = birthday;
        this.gender = gender;
    }

    @Override
    public void run() {
        Baby baby = new Baby(activity.context);
        // Prefixing with "" turns a null birthday into the string "null" instead of passing null.
        boolean isSuccess = baby.createBaby(activity.context, name, "" + birthday, gender);
        // The result goes as message 1, whose handler shows a toast on failure.
        activity.handler.sendMessage(activity.handler.obtainMessage(1, isSuccess));
    }
}
