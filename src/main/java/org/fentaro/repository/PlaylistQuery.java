/*
 * Loads playlists from the content provider as a tree: each playlist holds its sections, each
 * section holds its contents, and each content holds its assets and tags. The constructor builds
 * the joined source, a fixed column list and a sort order. getResultsFromCursor then walks the
 * flat joined rows and reads each column by its position in that list. One playlist spreads over
 * many rows, so at every level the code looks up an existing object by id before it makes a new
 * one. A row adds only the levels whose ids are above zero, and it attaches each level only under
 * the parent found on the same row.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fentaro.model.Asset;
import org.fentaro.model.Content;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.model.Tag;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

/**
 * Each joined row carries one playlist and at most one section, content, asset and tag, so the
 * rows must be regrouped into a tree when read.
 */
public class PlaylistQuery extends Query<Playlist> {

    public PlaylistQuery() {
        // The joins run from playlists through sections and section contents to contents, then
        // branch from each content to its assets and to its tags. A content with 2 assets and 3
        // tags therefore comes back as 6 rows, and the id lookups below fold these back into 2
        // assets and 3 tags.
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("playlists")
                        .leftOuterJoin("playlist_sections", "playlist_id", "playlist_section_playlist_id")
                        .leftOuterJoin("playlist_section_contents", "playlist_section_section_id", "playlist_section_content_section_id")
                        .leftOuterJoin("contents", "playlist_section_content_content_id", "content_id")
                        .leftOuterJoin("content_assets", "content_id", "content_asset_content_id")
                        .leftOuterJoin("assets", "content_asset_asset_id", "asset_id")
                        .leftOuterJoin("content_tags", "content_id", "content_tag_content_id")
                        .leftOuterJoin("tags", "content_tag_tag_id", "tag_id")
                        .build()
        ));

        // The projection must be set before any read, because getResultsFromCursor indexes columns
        // by their place in this list.
        configureProjection();

        // Rows are sorted by playlist title, then section sequence, then content sequence. New
        // objects are appended in the order they are first met, so this sort also orders each list
        // in the result.
        addOrderBy("playlist_title", true);
        addOrderBy("playlist_section_sequence", true);
        addOrderBy("playlist_section_content_sequence", true);
    }

    /**
     * Column order is a contract with getResultsFromCursor: playlist 0-8, section 9-13, content
     * 14-23, asset 24-32, tag 33-38. Adding or moving a column shifts every later index read
     * there.
     */
    private void configureProjection() {
        setProjection(
                new String[] {
                        "playlist_id",
                        "playlist_user_membership_id",
                        "playlist_membership_id",
                        "playlist_title",
                        "playlist_detail",
                        "playlist_content_filters_json",
                        "playlist_is_template",
                        "playlist_time_created",
                        "playlist_time_modified",
                        "playlist_section_section_id",
                        "playlist_section_title",
                        "playlist_section_detail",
                        "playlist_section_content_filters_json",
                        "playlist_section_sequence",
                        "content_id",
                        "content_type",
                        "content_title",
                        "content_sub_title",
                        "content_detail",
                        "content_body",
                        "content_thumbnail_image_uuid",
                        "content_duration_mins",
                        "content_certificates_enabled",
                        "content_membership_id",
                        "asset_id",
                        "asset_token",
                        "asset_title",
                        "asset_detail",
                        "asset_type",
                        "asset_url",
                        "asset_source_url",
                        "asset_thumbnail_image_uuid",
                        "asset_num_pages",
                        "tag_id",
                        "tag_title",
                        "tag_category",
                        "tag_group",
                        "tag_color",
                        "tag_priority"
                }
        );
    }

    /**
     * Rebuilds the tree from all rows and then closes the cursor, so the caller must not use the
     * cursor afterwards. A null or empty cursor yields an empty list.
     */
    @Override
    public List<Playlist> getResultsFromCursor(Cursor cursor) {
        List<Playlist> playlists = new ArrayList<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    // Every row carries a playlist, so column 0 is read without a check and drives
                    // the top-level lookup.
                    long playlist_id = cursor.getLong(0);

                    Playlist playlist = null;
                    // Each row scans every playlist found so far, so grouping does not depend on
                    // the rows of one playlist being adjacent.
                    for (Playlist b:playlists) {
                        if(b.playlistId == playlist_id) {
                            playlist = b;

                            break;
                        }
                    }
                    // Only the first row of a playlist fills its fields; later rows with the same
                    // id only add children.
                    if (playlist == null) {
                        playlist = new Playlist();
                        playlist.playlistId = cursor.getLong(0);
                        playlist.userMembershipId = cursor.getLong(1);
                        playlist.membershipId = cursor.getLong(2);
                        playlist.title = cursor.getString(3);
                        playlist.detail = cursor.getString(4);
                        playlist.contentFiltersJson = cursor.getString(5);
                        // Booleans are stored as integers, and only the value 1 counts as true.
                        playlist.isTemplate = (1 == cursor.getInt(6));
                        // The stored value is taken as milliseconds since the epoch, as the
                        // Date(long) constructor expects.
                        playlist.timeCreated = new Date(cursor.getLong(7));
                        playlist.timeModified = new Date(cursor.getLong(8));
                        playlists.add(playlist);
                    }

                    long playlist_section_id = cursor.getLong(9);

                    PlaylistSection playlistSection = null;
                    // An id of zero or below means this row has no section. playlistSection then
                    // stays null, and no content, asset or tag from this row is attached.
                    if (playlist_section_id > 0) {
                        // Sections are searched only within the current playlist.
                        for (PlaylistSection ps : playlist.sections) {
                            if (ps.playlistSectionId == playlist_section_id) {
                                playlistSection = ps;

                                break;
                            }
                        }
                        if (playlistSection == null) {
                            playlistSection = new PlaylistSection();
                            playlistSection.playlistId = playlist_id;
                            playlistSection.playlistSectionId = cursor.getLong(9);
                            playlistSection.title = cursor.getString(10);
                            playlistSection.detail = cursor.getString(11);
                            playlistSection.contentFiltersJson = cursor.getString(12);
                            playlistSection.sequence = cursor.getInt(13);
                            playlist.sections.add(playlistSection);
                        }
                    }

                    long content_id = cursor.getLong(14);

                    Content content = null;
                    // Content is looked up only inside its own section, so the same content id
                    // under two sections becomes two separate Content objects.
                    if (content_id > 0 && playlistSection != null) {
                        for (Content c:playlistSection.contents) {
                            if(c.contentId == content_id) {
                                content = c;

                                break;
                            }
                        }
                        if (content == null) {
                            content = new Content();
                            content.contentId = content_id;
                            // valueOf needs the exact enum constant name. An unknown name throws
                            // IllegalArgumentException and a null one throws NullPointerException,
                            // which ends the whole read.
                            content.contentType = Content.ContentType.valueOf(cursor.getString(15));
                            content.title = cursor.getString(16);
                            content.subTitle = cursor.getString(17);
                            content.detail = cursor.getString(18);
                            content.body = cursor.getString(19);
                            content.thumbnailImageUuid = cursor.getString(20);
                            content.durationMins = cursor.getInt(21);
                            // As with the playlist flags, only 1 means true.
                            content.certificatesEnabled = (1 == cursor.getInt(22));
                            content.membershipId = cursor.getLong(23);
                            playlistSection.contents.add(content);
                        }
                    }

                    long asset_id = cursor.getLong(24);

                    // Assets hang off the content from this row and are dropped when there is
                    // none. The id check removes the repeats caused by the asset-by-tag row
                    // expansion.
                    if (asset_id > 0 && content != null) {
                        Asset asset = null;
                        for (Asset a:content.assets) {
                            if(a.assetId == asset_id) {
                                asset = a;

                                break;
                            }
                        }
                        if (asset == null) {
                            asset = new Asset();
                            asset.assetId = asset_id;
                            asset.token = cursor.getString(25);
                            asset.title = cursor.getString(26);
                            asset.detail = cursor.getString(27);
                            asset.assetType = cursor.getString(28);
                            asset.url = cursor.getString(29);
                            asset.sourceUrl = cursor.getString(30);
                            asset.thumbnailImageUuid = cursor.getString(31);
                            asset.numPages = cursor.getInt(32);
                            content.assets.add(asset);
                        }
                    }


                    // Tag columns begin at 33, after the nine asset columns.
                    long tag_id = cursor.getLong(33);

                    // Tags follow the same rule as assets: they are attached only to this row's
                    // content and are deduplicated by id.
                    if (tag_id > 0 && content != null) {
                        Tag tag = null;
                        for (Tag t:content.tags) {
                            if(t.tagId == tag_id) {
                                tag = t;

                                break;
                            }
                        }
                        if (tag == null) {
                            tag = new Tag();
                            tag.tagId = tag_id;
                            tag.title = cursor.getString(34);
                            tag.category = cursor.getString(35);
                            tag.group = cursor.getString(36);
                            tag.color = cursor.getString(37);
                            tag.priority = cursor.getInt(38);
                            content.tags.add(tag);
                        }
                    }

                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so this method takes ownership of it once it is passed
            // in.
            cursor.close();
        }

        return playlists;
    }


    @Override
    public Playlist readFromCursor(Cursor cursor) {
        return new Playlist();
    }
}
