package com.renlavex.magicschools.base.vo;

/**
 * A link of a thread's article ("links" of the thread reply); no member of it is read.
 */
public class Links {
}
