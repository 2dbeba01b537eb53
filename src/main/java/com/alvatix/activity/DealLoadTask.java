package com.alvatix.activity;

/**
 * A load of search results still running; the results screen keeps a place for it.
 */
final class DealLoadTask {
}
