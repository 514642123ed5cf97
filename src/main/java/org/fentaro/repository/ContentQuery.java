/*
 * Loads contents with their assets, each asset's user-membership progress and their tags through
 * one left-outer-joined query. The joined rows are then folded into one Content per id that holds
 * lists of Asset and Tag. runWithFilters runs the query through the repository and keeps only the
 * contents whose tags satisfy every given filter. Column indices in getResultsFromCursor follow
 * the array in configureProjection.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fentaro.model.Asset;
import org.fentaro.model.AssetUserMembership;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Tag;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;
import org.fentaro.repository.common.Repository;

public class ContentQuery extends Query<Content> {

    public ContentQuery() {
        // Contents reach assets through content_assets and tags through content_tags, and the
        // outer joins keep a content that has no assets or tags, with NULL in the missing columns.
        // The two link chains multiply: a content with 2 assets and 3 tags yields 6 rows.
        super(
                CoachContentProvider.CONTENT_URI(
                        new JoinTableStatement("contents")

                                .leftOuterJoin("content_assets", "content_id", "content_asset_content_id")
                                .leftOuterJoin("assets", "content_asset_asset_id", "asset_id")
                                .leftOuterJoin("asset_user_memberships", "asset_id", "asset_user_membership_asset_id")

                                .leftOuterJoin("content_tags", "content_id", "content_tag_content_id")
                                .leftOuterJoin("tags", "content_tag_tag_id", "tag_id")
                                .build()
                )
        );

        configureProjection();

        addOrderBy( "content_title", true );
    }

    /**
     * Filtering runs in memory after the full query. An empty filter list accepts every content,
     * and filters combine with AND, each needing at least one matching tag. Example: filters
     * TAG_ID "5" and TAG_CATEGORY "video" keep a content only if it has tag 5 and also some tag,
     * possibly another one, whose category is video.
     */
    public List<Content> runWithFilters( final Repository repository, final List<ContentFilter> filters )
    {
        final List<Content> rawResults = run(repository);
        final List<Content> results = new ArrayList<>();

        // Filter the resulting contents on the filters passed into this method
        for ( Content content : rawResults )
        {
            boolean isAccepted = true;
            for ( ContentFilter filter : filters )
            {
                if ( !matchesFilter(filter, content) )
                {
                    isAccepted = false;
                    // The first failing filter rejects the content, so the remaining filters are
                    // skipped.
                    break;
                }
            }

            if ( isAccepted )
                results.add( content );
        }

        return results;
    }

    /**
     * Returns true at the first tag that satisfies the filter; a content with no tags, or a filter
     * type other than these two cases, falls through to false.
     */
    private boolean matchesFilter( final ContentFilter filter, final Content content )
    {
        switch ( filter.type )
        {

            case TAG_ID:
            {
                // Long.parseLong throws NumberFormatException when the filter value is not a whole
                // number, and that ends runWithFilters.
                long tagId = Long.parseLong( filter.value );
                for ( Tag tag : content.tags )
                    if ( tag.tagId == tagId )
                        return true;
                break;
            }

            case TAG_CATEGORY:
            {
                for ( Tag tag : content.tags )
                    if ( tag.category.equals(filter.value) )
                        return true;
                break;
            }

        }

        return false;
    }

    private void configureProjection() {
        // Array order defines the cursor indices: 0–11 content, 12–20 asset, 21–28 asset user
        // membership, 29–34 tag. Adding a column anywhere but the end shifts the later indices in
        // getResultsFromCursor.
        final String[] projection = {
                "content_id",
                "content_type",
                "content_title",
                "content_sub_title",
                "content_detail",
                "content_body",
                "content_keywords",
                "content_thumbnail_image_uuid",
                "content_duration_mins",
                "content_certificates_enabled",
                "content_allow_self_enroll",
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

                "asset_user_membership_id",
                "asset_user_membership_asset_id",
                "asset_user_membership_user_membership_id",
                "asset_user_membership_token",
                "asset_user_membership_progress",
                "asset_user_membership_status",
                "asset_user_membership_date_started",
                "asset_user_membership_date_completed",

                "tag_id",
                "tag_title",
                "tag_category",
                "tag_group",
                "tag_color",
                "tag_priority"
        };

        setProjection(projection);
    }

    /**
     * Closes the cursor after reading, so the caller must not use it afterwards; a null or empty
     * cursor gives an empty list. Contents, assets and tags are each looked up by id among those
     * already built, so repeated rows add nothing new and each list keeps the order of first
     * appearance. Example: 6 rows for content 7 give one Content with 2 assets and 3 tags.
     */
    @Override
    public List<Content> getResultsFromCursor( Cursor cursor )
    {
        List<Content> contents = new ArrayList<>();

        if ( cursor != null )
        {
            if ( cursor.moveToFirst() )
            {
                do
                {
                    Content content = null;

                    long contentId = cursor.getLong( 0 );

                    for ( Content c : contents )
                    {
                        if ( c.contentId == contentId )
                        {
                            content = c;
                            break;
                        }
                    }

                    if ( content == null )
                    {
                        content = new Content();

                        content.contentId = contentId;
                        content.contentType = Content.ContentType.valueOf( cursor.getString( 1 ) );
                        content.title = cursor.getString( 2 );
                        content.subTitle = cursor.getString( 3 );
                        content.detail = cursor.getString( 4 );
                        content.body = cursor.getString(5);
                        content.keywords = cursor.getString(6);
                        content.thumbnailImageUuid = cursor.getString(7);
                        content.durationMins = cursor.getInt(8);
                        content.certificatesEnabled = (1 == cursor.getInt(9));
                        content.allowSelfEnroll = (1 == cursor.getInt(10));
                        content.membershipId = cursor.getLong(11);

                        contents.add( content );
                    }

                    // Reset on every row so that the membership read below attaches only to the
                    // asset on this same row.
                    Asset asset = null;
                    long assetId = cursor.getLong( 12 );
                    // An id of zero or less is treated as no joined asset on this row, which also
                    // skips the membership block.
                    if ( assetId > 0 )
                    {
                        for ( Asset a : content.assets )
                        {
                            if ( a.assetId == assetId )
                            {
                                asset = a;
                                break;
                            }
                        }

                        if ( asset == null )
                        {
                            asset = new Asset();

                            asset.assetId = assetId;
                            asset.token = cursor.getString( 13 );
                            asset.title = cursor.getString( 14 );
                            asset.detail = cursor.getString( 15 );
                            asset.assetType = cursor.getString( 16 );
                            asset.url = cursor.getString( 17 );
                            asset.sourceUrl = cursor.getString( 18 );
                            asset.thumbnailImageUuid = cursor.getString( 19 );
                            asset.numPages = cursor.getInt( 20 );

                            content.assets.add( asset );
                        }
                    }

                    long assetUserMembershipId = cursor.getLong( 21 );
                    // The membership is rebuilt on each row where it is present and replaces the
                    // one set earlier for this asset; since an asset repeats once per tag, the
                    // last such row wins.
                    if ( assetUserMembershipId > 0 && asset != null )
                    {
                        AssetUserMembership assetUserMembership = new AssetUserMembership();

                        assetUserMembership.assetUserMembershipId = assetUserMembershipId;
                        assetUserMembership.assetId = cursor.getLong( 22 );
                        assetUserMembership.userMembershipId = cursor.getLong( 23 );
                        assetUserMembership.token = cursor.getString( 24 );
                        assetUserMembership.progress = cursor.getInt( 25 );
                        // valueOf throws IllegalArgumentException when the stored status text is
                        // not a constant name.
                        assetUserMembership.status = AssetUserMembership.Status.valueOf( cursor.getString( 26 ) );
                        assetUserMembership.dateStarted = new Date( cursor.getLong( 27 ) );
                        // The completion date stays null when the column is NULL, while
                        // dateStarted is always built from getLong.
                        assetUserMembership.dateCompleted = cursor.isNull( 28 ) ? null : new Date( cursor.getLong( 28 ) );

                        asset.assetUserMembership = assetUserMembership;
                    }

                    long tagId = cursor.getLong( 29 );
                    // Tags are matched within this content, so a tag repeated across the content's
                    // asset rows is added once.
                    if ( tagId > 0 )
                    {
                        Tag tag = null;

                        for ( Tag t : content.tags )
                        {
                            if ( t.tagId == tagId )
                            {
                                tag = t;
                                break;
                            }
                        }

                        if ( tag == null )
                        {
                            tag = new Tag();

                            tag.tagId = tagId;
                            tag.title = cursor.getString( 30 );
                            tag.category = cursor.getString( 31 );
                            tag.group = cursor.getString( 32 );
                            tag.color = cursor.getString( 33 );
                            tag.priority = cursor.getInt( 34 );

                            content.tags.add( tag );
                        }
                    }

                } while ( cursor.moveToNext() );
            }

            cursor.close();
        }

        return contents;
    }

    @Override
    public Content readFromCursor(Cursor cursor) {
        return new Content();
    }

}
