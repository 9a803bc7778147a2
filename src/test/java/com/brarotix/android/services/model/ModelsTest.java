/*
 * Round-trips each model through toObject and toString. toObject reads JSON text into fields and
 * returns false on input it cannot use. toString writes the JSON that a request sends. Several
 * tests read the written text back, with JSONObject or with a second model, to check the key names
 * and which fields are left out.
 */
package com.brarotix.android.services.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The JSON each model reads and writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void aPhotoReadsItsRenamedKeysAndWritesThemBack() throws Exception {
        PhotoModel photo = new PhotoModel();
        assertTrue(photo.toObject("{\"photo_id\":\"7\",\"total_votes\":12,\"avg_rating\":4.5,\"total_comments\":3,"
                + "\"caption\":\"Owl\",\"watermarked_image_url\":\"//w\"}"));
        // The server's total_votes, avg_rating and total_comments come back as strings through
        // getVotes, getRatings and getComments. So 12 reads as "12" and 4.5 reads as "4.5".
        assertEquals("12", photo.getVotes());
        assertEquals("4.5", photo.getRatings());
        assertEquals("3", photo.getComments());
        PhotoModel copy = new PhotoModel();
        // A copy parsed from photo.toString() has the same caption, votes and image url. This
        // shows the keys it writes are the keys toObject reads.
        assertTrue(copy.toObject(photo.toString()));
        assertEquals("Owl", copy.getCaption());
        assertEquals("12", copy.getVotes());
        assertEquals("//w", copy.getWatermarked_image_url());
        // Text that is not JSON makes toObject return false.
        assertFalse(photo.toObject("not json"));
    }

    @Test
    public void anAlbumIsNotifiedOnlyForAPositiveNotification() throws Exception {
        AlbumModel album = new AlbumModel();
        assertTrue(album.toObject("{\"album_id\":\"1\",\"notification\":3}"));
        // A notification count of 3 counts as notified. The non-numeric "off" in the next parse
        // does not.
        assertTrue(album.is_notified());
        assertTrue(album.toObject("{\"notification\":\"off\"}"));
        assertFalse(album.is_notified());
        // The second parse had no album_id, yet the id from the first parse is still there. A
        // missing key therefore leaves its field as it was.
        assertEquals("1", album.getAlbum_id());
        album.setIs_notified(true);
        // Once marked notified, the album writes notification as 1.
        assertEquals("1", new JSONObject(album.toString()).getString("notification"));
        // A JSON array where an object is expected is rejected.
        assertFalse(album.toObject("[]"));
    }

    @Test
    public void aCategoryParsesBackFromItsJson() {
        CategoryModel category = new CategoryModel();
        category.setCategory_id("3");
        category.setName("Birds");
        CategoryModel copy = new CategoryModel();
        assertTrue(copy.toObject(category.toString()));
        assertEquals("3", copy.getCategory_id());
        assertEquals("Birds", copy.getName());
    }

    @Test
    public void aCommentReadsTheServersShapeAndSendsItsOwn() throws Exception {
        CommentModel comment = new CommentModel();
        assertTrue(comment.toObject("{\"comment_id\":\"9\",\"content\":\"Nice\",\"username\":\"ann\",\"parent\":\"2\"}"));
        assertEquals("ann", comment.getUsername());
        // The parent sent as "2" reads back as null, so parent is not taken from this shape.
        assertNull(comment.getParent());
        comment.setApi_token("t");
        JSONObject sent = new JSONObject(comment.toString());
        assertEquals("Nice", sent.getString("content"));
        assertEquals("t", sent.getString("api_token"));
        // The written comment carries the device's default time zone id and leaves out comment_id.
        assertEquals(TimeZone.getDefault().getID(), sent.getString("timezone"));
        assertFalse(sent.has("comment_id"));
    }

    @Test
    public void aVoteReadsStatusAndTotalAndSendsTokenAndPhoto() throws Exception {
        VoteModel vote = new VoteModel();
        vote.setVotes("5");
        assertTrue(vote.toObject("{\"status\":true}"));
        // Status true reads back as the string "true". The votes set before parsing stay "5",
        // because the answer carries no total.
        assertEquals("true", vote.getStatus());
        assertEquals("5", vote.getVotes());
        vote.setApi_token("t");
        vote.setPhoto_id("7");
        JSONObject sent = new JSONObject(vote.toString());
        // Only two keys are written. With the token and photo id both set, these are the token and
        // "photo_id".
        assertEquals(2, sent.length());
        assertEquals("7", sent.getString("photo_id"));
    }

    @Test
    public void anFcmTokenNeedsAllThreeKeysAndNeverSendsTheSalt() throws Exception {
        FcmModel fcm = new FcmModel();
        // Without fcm_token, the parse fails even though api_token and salt are present.
        assertFalse(fcm.toObject("{\"api_token\":\"t\",\"salt\":\"s\"}"));
        assertTrue(fcm.toObject("{\"api_token\":\"t\",\"salt\":\"s\",\"fcm_token\":\"f\"}"));
        JSONObject sent = new JSONObject(fcm.toString());
        assertEquals("f", sent.getString("fcm_token"));
        // salt is read in but never written out.
        assertFalse(sent.has("salt"));
    }

    @Test
    public void aNotificationIsReadFromItsDataObject() throws Exception {
        NotificationModel notification = new NotificationModel();
        // Keys at the top level are not read; they must sit under "data".
        assertFalse(notification.toObject("{\"title\":\"New\"}"));
        assertTrue(notification.toObject("{\"data\":{\"title\":\"New\",\"album_id\":\"1\",\"description\":\"Owls\","
                + "\"image_url\":\"//img/1.png\"}}"));
        assertEquals("Owls", notification.getMessage());
        // An image url that starts with "//" is given the https scheme. The description is read as
        // the message and written back under "description", while album_id is not written.
        assertEquals("https://img/1.png", notification.getImage_url());
        JSONObject written = new JSONObject(notification.toString());
        assertEquals("Owls", written.getString("description"));
        assertFalse(written.has("album_id"));
    }
}
