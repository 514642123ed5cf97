/*
 * Holds the values collected for registration and is made parcelable through Parceler;
 * profileResponses starts as an empty list, not null.
 */
package org.fentaro.model;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class RegistrationFields {
    public long membershipId;
    public String firstName;
    public String lastName;
    public String password;
    public String memberNumber;
    public String passwordConfirm;

    public List<UserProfileResponse> profileResponses = new ArrayList<>();
}
