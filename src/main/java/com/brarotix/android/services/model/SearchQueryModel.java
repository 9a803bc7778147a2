package com.brarotix.android.services.model;

/**
 * The typed text that keyword suggestions are asked for; sent like a search's keyword.
 */
public class SearchQueryModel extends SearchDataModel {
}
