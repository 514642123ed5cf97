/*
 * Supplies the values and target URI used to insert or update a row.
 */
package org.fentaro.repository.common;

import android.content.ContentValues;
import android.net.Uri;

public interface Entity {
	ContentValues toContentValues();
	Uri getContentUri();
}
