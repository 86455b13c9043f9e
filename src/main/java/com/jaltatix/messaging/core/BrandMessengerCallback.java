package com.jaltatix.messaging.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/***
 * A wrapper callback interface
 *
 * @param <T> data
 */
public interface BrandMessengerCallback<T> {
    /***
     * Returns the status response of a SDK call
     *
     * @param response response object with SDK status and result data
     */
    void run(@NonNull BrandMessengerCallback.Response<T> response);

    /**
     * Instances can only come from Builder, since the constructor is private; status is always
     * set, while error and data may each be null.
     */
    class Response<T> {
        private int status;
        @Nullable
        private String error;
        @Nullable
        private T data;

        private Response(int status, @Nullable String error, @Nullable T data) {
            this.status = status;
            this.error = error;
            this.data = data;
        }

        /**
         * Returns the result data of a SDK call
         *
         * @return result data of a SDK call
         */
        @Nullable
        public T getData() {
            return data;
        }

        /**
         * Returns the error message if any
         *
         * @return error message if any
         */
        @Nullable
        public String getError() {
            return error;
        }

        /**
         * Returns the status of a SDK call
         *
         * @return status of a SDK call
         */
        public int getStatus() {
            return status;
        }

        @Override
        @NonNull
        public String toString() {
            return "Response{" +
                    "status=" + status +
                    ", error='" + error + '\'' +
                    ", data=" + data +
                    '}';
        }

        /** Internal Response Builder */
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public static class Builder<T> {
            @Nullable
            private String error;
            @Nullable
            private T data;
            private int status;

            /**
             * Status is fixed when the builder is created; error and data stay null unless set.
             */
            public Builder(int status) {
                this.status = status;
            }

            /**
             * Each call creates a new Response from the current fields, so one builder can produce
             * several responses.
             */
            @NonNull
            public Response<T> build() {
                return new Response<>(status, error, data);
            }

            /**
             * Returns this builder so calls chain, e.g. new
             * Builder<T>(status).withData(d).withError(e).build().
             */
            @NonNull
            public Builder<T> withData(@Nullable T data) {
                this.data = data;
                return this;
            }

            @NonNull
            public Builder<T> withError(@Nullable String errorMessage) {
                this.error = errorMessage;
                return this;
            }
        }
    }
}
