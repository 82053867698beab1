package jibe.sdk.client.history;

/**
 * ChatSessionInfo table columns
 */
public class ChatSessionColumns extends HistoryDatabaseConstants.BaseColumns {
}
