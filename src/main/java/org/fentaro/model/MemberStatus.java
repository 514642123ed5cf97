/*
 * Holds a count of incomplete certificates, and Parceler passes it through
 * MemberStatus$$Parcelable.
 */
package org.fentaro.model;

import org.parceler.Parcel;

@Parcel()
public class MemberStatus
{
  public int incompleteCerts;
}
