/*
 * Parcelable creator for CreditCard. Reading is handed to CreditCard's parcel constructor, which
 * must consume the fields in the order writeToParcel wrote them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import scanpay.it.CreditCard;

/**
 * Rebuilds CreditCards from parcels for CreditCard.CREATOR.
 */
public final class CreditCardCreator implements Parcelable.Creator<CreditCard> {

	public final CreditCard createFromParcel(final Parcel in) {
		return new CreditCard(in);
	}

	public final CreditCard[] newArray(final int size) {
		return new CreditCard[size];
	}

}
