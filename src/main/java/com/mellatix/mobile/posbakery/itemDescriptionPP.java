package com.mellatix.mobile.posbakery;

/** A line of a purchase bill (itemListPP): the same item, quantity, rate and value as a sale's bill line. */
public class itemDescriptionPP extends itemDescription {
}
