package jibe.sdk.client.history;

/**
 * CallInfo table columns
 */
public class CallColumns extends HistoryDatabaseConstants.BaseColumns {
}
