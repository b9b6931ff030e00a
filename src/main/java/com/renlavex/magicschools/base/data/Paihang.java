package com.renlavex.magicschools.base.data;

/**
 * A ranking row (排行); the ranking screen keeps a list of them.
 */
public class Paihang {
}
