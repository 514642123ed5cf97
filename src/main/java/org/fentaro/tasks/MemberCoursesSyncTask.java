/*
 * Fetches the session user's courses and replaces the locally stored course content, with its
 * assets, tags and join rows, in one repository transaction. run copies the ids from the session
 * user, the JSON callback parses the "contents" array into courses, and onNetworkSuccess queues
 * the deletes and inserts. Each course's old join rows and each asset row are deleted by id right
 * before the course or asset is inserted again.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Asset;
import org.fentaro.model.AssetUserMembership;
import org.fentaro.model.Content;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class MemberCoursesSyncTask extends NetworkRequestTask<List<Content>> {

    private long membershipId;
    private long userMembershipId;
    private final ArrayList<Content> courses = new ArrayList<>();

    @Override
    public Result<List<Content>> run(App app) {
        // Set before super.run because the URL and the delete criteria use these ids.
        membershipId = app.getSessionUser().membershipId;
        userMembershipId = app.getSessionUser().userMembershipId;
        return super.run(app);
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        return new JsonRequest(CoachUrls.apiBase() + "userMemberships/" + userMembershipId + "/courses") {
            @Override
            public void onJsonResponse(JsonElement response) {
                JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("contents");

                for (JsonElement jsonElement : jsonArray) {
                    courses.add(Content.fromJson(jsonElement.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<Content> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {

        // Only COURSE content of this membership is cleared, so other content types stay. Every
        // asset-membership link of this user is cleared.
        Repository.Transaction transaction = new Repository.Transaction()
                .delete(Content.CONTENT_URI,
                        Criteria.and(
                                Criteria.equals("content_membership_id", membershipId),
                                Criteria.equals("content_type", Content.ContentType.COURSE.name())
                        )
                )
                .delete(AssetUserMembership.CONTENT_URI,
                        Criteria.equals("asset_user_membership_user_membership_id", userMembershipId));

        for (Content course : courses) {
            addContentInsertToTransaction(course, transaction);
        }

        transaction.apply(app.getRepository());
        return courses;
    }

    private void addContentInsertToTransaction(Content content, Repository.Transaction transaction) {
        // The course's asset and tag join rows are deleted by contentId first, so links dropped on
        // the server do not survive the sync. The tags and tag joins are then inserted.
        transaction
                .delete(Content.Joins.Asset.CONTENT_URI, Criteria.equals("content_asset_content_id", content.contentId))
                .delete(Content.Joins.Tag.CONTENT_URI, Criteria.equals("content_tag_content_id", content.contentId))
                .insert(content)
                .insert(content.tags)
                .insert(content.tagJoins());

        for (Asset asset : content.assets) {
            addAssetInsertToTransaction(asset, transaction);
        }

        // The asset joins are queued after the assets they refer to.
        transaction.insert(content.assetJoins());
    }

    private void addAssetInsertToTransaction(Asset asset, Repository.Transaction transaction) {
        // Each asset is deleted by assetId and then inserted, so an asset that appears in several
        // courses is replaced each time rather than duplicated.
        transaction
                .delete(Asset.CONTENT_URI, Criteria.equals("asset_id", asset.assetId))
                .insert(asset);

        // The per-user asset record is optional and is inserted only when present.
        if (asset.assetUserMembership != null) {
            transaction.insert(asset.assetUserMembership);
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Content> getCourses() {
        return courses;
    }
}
