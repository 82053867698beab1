package jibe.sdk.client.filetransfer;

import android.content.Context;
import android.os.RemoteException;

import jibe.sdk.client.JibeServiceBase;
import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;

/**
 * The file transfer service sends files and images to other users and answers incoming
 * transfers.<br>
 * <br>
 * Note: The service must be disconnected when done.
 */
public class FileTransferService extends JibeServiceBase<IFileTransfer> {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 * @param listener
	 *            Service listener
	 */
	public FileTransferService(Context context, JibeServiceListener listener) {
		super(IFileTransfer.class, context, listener);
	}

	/**
	 * Initiates an image sharing session with the image at an uri.
	 * 
	 * @param protocol
	 *            The protocol to use
	 * @param contact
	 *            The contact to share the image with
	 * @param uri
	 *            The image uri
	 * @return Result carrying the session id
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public FileTransferServiceResult sendImageSharingRequest(int protocol, String contact, String uri)
			throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().sendImageSharingRequest(protocol, contact, uri);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while sending image sharing request: " + e.getMessage());
		}
	}

	/**
	 * Initiates an image sharing session with a file.
	 * 
	 * @param protocol
	 *            The protocol to use
	 * @param contact
	 *            The contact to share the image with
	 * @param file
	 *            The file to share
	 * @return Result carrying the session id
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public FileTransferServiceResult sendImageSharingRequest(int protocol, String contact, FileTransferInfo file)
			throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().sendImageSharingRequestWithInfo(protocol, contact, file);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while sending image sharing request: " + e.getMessage());
		}
	}

	/**
	 * Accepts an incoming file transfer.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public FileTransferServiceResult acceptFileTransferRequest(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().acceptFileTransferRequest(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while accepting file transfer: " + e.getMessage());
		}
	}

	/**
	 * Rejects an incoming file transfer.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public FileTransferServiceResult rejectFileTransferRequest(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().rejectFileTransferRequest(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while rejecting file transfer: " + e.getMessage());
		}
	}

	/**
	 * Cancels a file transfer.
	 * 
	 * @param sessionId
	 *            Id of the session
	 * @return Result
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public FileTransferServiceResult cancelFileTransfer(long sessionId) throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().cancelFileTransfer(sessionId);
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while cancelling file transfer: " + e.getMessage());
		}
	}

	/**
	 * Returns the ids of the active image sharing sessions.
	 * 
	 * @return An array of session ids
	 * @throws JibeServiceException
	 *             Thrown if an error occurs
	 */
	public long[] getActiveImageSharingSessions() throws JibeServiceException {
		checkPreconditions();

		try {
			return getInterface().getActiveImageSharingSessions();
		} catch (RemoteException e) {
			throw new JibeServiceException("Error while getting active image sharing sessions: " + e.getMessage());
		}
	}
}
