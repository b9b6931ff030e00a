package com.renlavex.magicschools.fragment;

import com.renlavex.magicschools.activity.MyActivity;

/**
 * The main screen's "me" tab: the personal page that MyActivity shows.
 */
public class UserCenterFragment extends MyActivity.Page {
}
