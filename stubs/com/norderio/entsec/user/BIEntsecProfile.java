/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.user;

/** Marks the entsec web profile. */
public interface BIEntsecProfile
{
}
