package com.alvatix.activity;

/**
 * The list of the chosen kind's shops; the map screen keeps a place for it.
 */
final class ShopListAdapter {
}
