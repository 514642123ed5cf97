/*
 * Reads tags from the content provider as flat rows, one Tag per row, sorted by tag priority and
 * then by title.
 */
package org.fentaro.repository;

import android.database.Cursor;

import org.fentaro.model.Tag;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class TagQuery extends Query<Tag> {

    public TagQuery() {
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("tags")
                    .build()
        ));

        configureProjection();

        addOrderBy("tag_priority", true);
        addOrderBy("tag_title", true);
    }

    private void configureProjection() {
        // readFromCursor reads these columns by counting up from 0, so this order must match the
        // order of its reads.
        setProjection(
                new String[] {
                        "tag_id",
                        "tag_title",
                        "tag_category",
                        "tag_group",
                        "tag_color",
                        "tag_priority",
                }
        );
    }

    @Override
    public Tag readFromCursor(Cursor cursor) {
        Tag tag = new Tag();

        // The index advances after each read, so every call takes the next column in projection
        // order.
        int i = 0;
        tag.tagId = cursor.getLong(i++);
        tag.title = cursor.getString(i++);
        tag.category = cursor.getString(i++);
        tag.group = cursor.getString(i++);
        tag.color = cursor.getString(i++);
        tag.priority = cursor.getInt(i++);

        return tag;
    }
}
