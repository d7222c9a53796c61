// Stand-in for the Facebook SDK's sharer interface: only its result type.
package com.facebook.share;

public interface Sharer {
	public static class Result {
		private final String postId;

		public Result(String postId) {
			this.postId = postId;
		}

		public String getPostId() {
			return postId;
		}
	}
}
