/*
 * Callback that receives the comment chosen for a reply.
 */
package com.brarotix.android.photo;

import com.brarotix.android.services.model.CommentModel;

public interface ReplyInterface {
    void onReply(CommentModel commentModel);
}
