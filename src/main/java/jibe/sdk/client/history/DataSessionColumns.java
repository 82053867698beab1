package jibe.sdk.client.history;

/**
 * Data Session table columns
 *
 */
public class DataSessionColumns extends HistoryDatabaseConstants.BaseColumns {
}
