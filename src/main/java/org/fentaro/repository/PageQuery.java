/*
 * Loads pages with their playlists, contents, each content's assets and tags, and their sponsor
 * through one chain of left outer joins, ordered by page_priority and then page_title. Because the
 * joins multiply rows, getResultsFromCursor folds the flat cursor back into a tree: each row is
 * matched by id against objects already built at every level, new objects are added once, and the
 * cursor is closed at the end. runNested runs the query through the base class and arranges the
 * flat page list into a hierarchy under a given parent id.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fentaro.model.Asset;
import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.Sponsor;
import org.fentaro.model.Tag;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;
import org.fentaro.repository.common.Repository;

public class PageQuery extends Query<Page> {

    public PageQuery() {
        super(CoachContentProvider.CONTENT_URI(new JoinTableStatement("pages").leftOuterJoin("page_playlists", "page_id", "page_playlist_page_id").leftOuterJoin("playlists", "page_playlist_playlist_id", "playlist_id").leftOuterJoin("page_contents", "page_id", "page_content_page_id").leftOuterJoin("contents", "page_content_content_id", "content_id").leftOuterJoin("content_assets", "content_id", "content_asset_content_id").leftOuterJoin("assets", "content_asset_asset_id", "asset_id").leftOuterJoin("content_tags", "content_id", "content_tag_content_id").leftOuterJoin("tags", "content_tag_tag_id", "tag_id").leftOuterJoin("sponsors", "page_sponsor_id", "sponsor_id").build()));
        configureProjection();
        addOrderBy("page_priority", true);
        addOrderBy("page_title", true);
    }

    private void configureProjection() {
        // The 51 columns are read by position: 0 to 11 page, 12 to 18 playlist, 19 to 29 content,
        // 30 to 38 asset, 39 to 44 tag, 45 to 50 sponsor. Inserting or reordering a name here
        // shifts every index in getResultsFromCursor.
        setProjection(new String[] { "page_id", "page_parent_id", "page_title", "page_sub_title", "page_detail", "page_thumbnail_image_uuid", "page_cover_image_uuid", "page_properties", "page_priority", "page_is_private", "page_default_view_type", "page_membership_id",
                "playlist_id", "playlist_user_membership_id", "playlist_membership_id", "playlist_title", "playlist_detail", "playlist_time_created", "playlist_time_modified",

                "content_id", "content_type", "content_title", "content_sub_title", "content_detail", "content_body", "content_keywords", "content_thumbnail_image_uuid", "content_duration_mins", "content_certificates_enabled", "content_membership_id",

                "asset_id", "asset_token", "asset_title", "asset_detail", "asset_type", "asset_url", "asset_source_url", "asset_thumbnail_image_uuid", "asset_num_pages",

                "tag_id", "tag_title", "tag_category", "tag_group", "tag_color", "tag_priority",

                "sponsor_id", "sponsor_title", "sponsor_detail", "sponsor_image_uuid", "sponsor_target_link_url", "sponsor_membership_id" });
    }

    /**
     * Pages whose parentPageId equals topLevelPageId form the returned list; any other page with a
     * positive parent id is appended to that parent's pages list when the parent is among the
     * results. Pages with a non-positive parent id other than topLevelPageId, and pages whose
     * parent was not loaded, end up in neither place. For example with topLevelPageId 0, page 1
     * (parent 0) is returned and page 2 (parent 1) lands in page 1's pages.
     */
    public List<Page> runNested(long topLevelPageId, Repository repository) {
        List<Page> pages = super.run(repository);
        List<Page> topLevelPages = new ArrayList<>();
        for (Page page : pages) {
            // A page taken as top level is not also added to its parent's list, even when that
            // parent page was loaded.
            if (page.parentPageId == topLevelPageId) {
                topLevelPages.add(page);
            } else if (page.parentPageId > 0) {
                for (Page parent : pages) {
                    if (page.parentPageId == parent.pageId) {
                        parent.pages.add(page);
                        break;
                    }
                }
            }
        }
        return topLevelPages;
    }

    public Page readFromCursor(Cursor cursor) {
        // Returns an empty Page without reading the cursor; this query maps rows in
        // getResultsFromCursor instead.
        return new Page();
    }

    public List<Page> getResultsFromCursor(Cursor cursor) {
        List<Page> models = new ArrayList<Page>();
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                Page model;
                do {
                    long id;
                    // Existing page?
                    id = cursor.getLong(0);
                    model = null;
                    // Pages already built are found by id; for example a page with two contents
                    // that each carry two tags produces four rows, and only the first creates the
                    // Page while the other three reuse it.
                    for (Page pageModel : models) {
                        if (pageModel.pageId == id) {
                            model = pageModel;
                            break;
                        }
                    }

                    // New page?
                    if (null == model) {

                        model = new Page();

                        model.pageId = cursor.getLong(0);
                        model.parentPageId = cursor.getLong(1);
                        model.title = cursor.getString(2);
                        model.subTitle = cursor.getString(3);
                        model.detail = cursor.getString(4);
                        model.thumbnailImageUuid = cursor.getString(5);
                        model.coverImageUuid = cursor.getString(6);
                        model.properties = cursor.getString(7);
                        model.priority = cursor.getInt(8);
                        model.isPrivate = (1 == cursor.getInt(9));
                        model.defaultViewType = cursor.getString(10);
                        model.membershipId = cursor.getLong(11);

                        models.add(model);
                    }

                    long playlistId = cursor.getLong(12);
                    Playlist playlist;
                    // A positive playlist id means the join found a playlist; the same playlist
                    // repeats on rows produced by the other joins, so it is looked up in this
                    // page's playlists before being added.
                    if (playlistId > 0) {

                        // Existing playlist?
                        playlist = null;
                        for (Playlist playlistModel : model.playlists) {
                            if (playlistModel.playlistId == playlistId) {
                                playlist = playlistModel;
                                break;
                            }
                        }

                        // New playlist?
                        if (null == playlist) {
                            playlist = new Playlist();
                            playlist.playlistId = playlistId;
                            playlist.userMembershipId = cursor.getLong(13);
                            playlist.membershipId = cursor.getLong(14);
                            playlist.title = cursor.getString(15);
                            playlist.detail = cursor.getString(16);
                            playlist.timeCreated = new Date(cursor.getLong(17));
                            playlist.timeModified = new Date(cursor.getLong(18));
                            model.playlists.add(playlist);
                        }
                    }

                    long contentId = cursor.getLong(19);
                    // content starts as null on every row, so the asset and tag steps below see
                    // only the content named by this row.
                    Content content = null;
                    // Lookups are scoped to the current page's contents, so one content id under
                    // two pages becomes two separate Content objects.
                    if (contentId > 0) {

                        // Existing content?
                        for (Content contentModel : model.contents) {
                            if (contentModel.contentId == contentId) {
                                content = contentModel;
                                break;
                            }
                        }

                        // New content?
                        if (null == content) {

                            content = new Content();
                            content.contentId = contentId;
                            content.contentType = Content.ContentType.valueOf(cursor.getString(20));
                            content.title = cursor.getString(21);
                            content.subTitle = cursor.getString(22);
                            content.detail = cursor.getString(23);
                            content.body = cursor.getString(24);
                            content.keywords = cursor.getString(25);
                            content.thumbnailImageUuid = cursor.getString(26);
                            content.durationMins = cursor.getInt(27);
                            content.certificatesEnabled = (1 == cursor.getInt(28));
                            content.membershipId = cursor.getLong(29);
                            model.contents.add(content);
                        }
                    }

                    long assetId = cursor.getLong(30);
                    // An asset is attached only to the content on the same row and only when both
                    // ids are positive; a row with no content leaves its asset columns unused.
                    if (assetId > 0 && null != content) {

                        // Existing asset?
                        Asset asset = null;
                        for (Asset assetModel : content.assets) {
                            if (assetModel.assetId == assetId) {
                                asset = assetModel;
                                break;
                            }
                        }

                        // New asset?
                        if (null == asset) {
                            asset = new Asset();
                            asset.assetId = assetId;
                            asset.token = cursor.getString(31);
                            asset.title = cursor.getString(32);
                            asset.detail = cursor.getString(33);
                            asset.assetType = cursor.getString(34);
                            asset.url = cursor.getString(35);
                            asset.sourceUrl = cursor.getString(36);
                            asset.thumbnailImageUuid = cursor.getString(37);
                            asset.numPages = cursor.getInt(38);
                            content.assets.add(asset);
                        }
                    }

                    long tagId = cursor.getLong(39);
                    // Tags follow the same rule as assets: deduplicated by id within the current
                    // content's tags and skipped when this row has no content.
                    if (tagId > 0 && null != content) {

                        // Existing tag?
                        Tag tag = null;
                        for (Tag tagModel : content.tags) {
                            if (tagModel.tagId == tagId) {
                                tag = tagModel;
                                break;
                            }
                        }

                        // New tag?
                        if (null == tag) {
                            tag = new Tag();
                            tag.tagId = tagId;
                            tag.title = cursor.getString(40);
                            tag.category = cursor.getString(41);
                            tag.group = cursor.getString(42);
                            tag.color = cursor.getString(43);
                            tag.priority = cursor.getInt(44);
                            content.tags.add(tag);
                        }
                    }

                    // The sponsor is rebuilt on every row of the page and assigned whenever its id
                    // is positive, so the page keeps the sponsor read from the last such row; a
                    // page whose rows all carry a non-positive sponsor id keeps model.sponsor
                    // unset.
                    Sponsor sponsor = new Sponsor();
                    sponsor.sponsorId = cursor.getLong(45);
                    if (sponsor.sponsorId > 0) {
                        sponsor.title = cursor.getString(46);
                        sponsor.detail = cursor.getString(47);
                        sponsor.imageUuid = cursor.getString(48);
                        sponsor.targetLinkUrl = cursor.getString(49);
                        sponsor.membershipId = cursor.getLong(50);
                        model.sponsor = sponsor;
                    }

                } while (cursor.moveToNext());
            }
            // Closed after the last row; a null cursor or an empty one gives an empty list.
            cursor.close();
        }
        return models;
    }
}
