/*
 * Models the discussion posts returned by QuizApiService.getPosts, with Gson mapping the JSON
 * field "data" onto posts. Comment extends Post, so a comment has every post field, including its
 * own comments list, plus postId and parentid.
 */
package com.dratetia.assessment.revelassessment.model.writing;

import com.dratetia.assessment.revelassessment.model.User;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DiscussionResponse {
    @SerializedName("data")
    public List<Post> posts;

    @Override
    public String toString() {
        return "DiscussionResponse{" +
                "posts=" + posts +
                '}';
    }

    public static class Post {
        public String id;
        public String topicId;
        public String title;
        public String message;
        public boolean published;
        public Date createdAt;
        public Date updatedAt;
        public List<Comment> comments;
        public User author;

        /**
         * Prints every field, and comments and author use their own toString, so nested comments
         * are printed recursively.
         */
        @Override
        public String toString() {
            return "Post {" +
                    "id='" + id + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", published=" + published +
                    ", createdAt=" + createdAt +
                    ", updatedAt=" + updatedAt +
                    ", author=" + author +
                    ", comments=" + comments +
                    '}';
        }
    }

    public static class Comment extends Post {
        public String postId;
        public String parentid;

        /**
         * Wraps the full Post output under "inherited" and then appends the two comment-only
         * fields.
         */
        @Override
        public String toString() {
            return "Comment {" +
                    "inherited =" + super.toString() +
                    ", postId='" + postId + '\'' +
                    ", parentid='" + parentid + '\'' +
                    '}';
        }
    }
}
