package com.alvatix.activity;

/**
 * Gives the reviews list the focus again once the write button is hidden.
 */
final class ListFocusRunnable implements Runnable {
	private final CommentsActivity activity;

	ListFocusRunnable(CommentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.commentList.requestFocus();
	}
}
