/*
 * Declares an empty class in the csj ad package, with no members.
 */
package io.dcloud.feature.ad.csj;

public class ADCsjModule {
}
