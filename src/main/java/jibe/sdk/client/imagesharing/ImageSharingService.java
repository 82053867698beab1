package jibe.sdk.client.imagesharing;

import android.content.Context;
import android.util.Log;

import jibe.sdk.client.JibeServiceException;
import jibe.sdk.client.JibeServiceListener;
import jibe.sdk.client.filetransfer.FileTransferInfo;
import jibe.sdk.client.filetransfer.FileTransferService;
import jibe.sdk.client.filetransfer.FileTransferServiceResult;

/**
 * This service offers image sharing with other users. It is built on top of
 * the {@link FileTransferService}, to which all calls are delegated.
 */
public class ImageSharingService {

	/**
	 * Tag for every error logged by this class.
	 */
	private static final String TAG = ImageSharingService.class
			.getCanonicalName();

	/**
	 * Receives all forwarded connection events, always reported under this class's name and never
	 * under the file-transfer service's name.
	 */
	private JibeServiceListener listener;

	private FileTransferService fileTransferService;

	/**
	 * Construct the image sharing service
	 * 
	 * @param context
	 *            activity/service context
	 * @param listener
	 *            The JibeServiceListener to receive callbacks.
	 */
	public ImageSharingService(Context context, JibeServiceListener listener) {
		super();
		// Assigned before the delegate is created. The forwarder reads this field, so a callback
		// arriving during construction finds it set.
		this.listener = listener;

		// The forwarder gets a reference to this instance before the constructor returns. It only
		// reads the listener field, which is already set.
		this.fileTransferService = new FileTransferService(context,
				new ListenerForwarder(this));
	}

	/**
	 * Call this method to connect to the underlying service, also to
	 * reconnect after doing a {@link #disconnect()}.
	 * 
	 * @return true if the underlying service was connected successfully.
	 */
	public boolean connect() {
		return this.fileTransferService.connect();
	}

	/**
	 * Call this method to see whether the underlying service is connected.
	 * 
	 * @return true if the underlying service is connected.
	 */
	public boolean isConnected() {
		return this.fileTransferService.isConnected();
	}

	/**
	 * Disconnects from the underlying service.
	 */
	public void disconnect() {
		this.fileTransferService.disconnect();
	}

	/**
	 * Initiates an image sharing session to the selected contact and uri of an
	 * image.
	 * 
	 * @param protocol
	 *            the protocol to use
	 * @param contact
	 *            the contact to image sharing the request with
	 * @param uri
	 *            The image Uri which needs to be shared
	 * @return The {@link ImageSharingServiceResult} containing the status code.
	 *         If the status is OK, the id field of the result will contain the
	 *         session identifier. Otherwise status will indicate the error code
	 *         and the description field will be filled with a textual
	 *         description of the error occurred.
	 * @throws JibeServiceException
	 */
	public ImageSharingServiceResult sendImageSharingRequest(int protocol,
			String contact, String uri) throws JibeServiceException {
		// Any exception from the delegate, checked or runtime, is logged and rethrown as a
		// JibeServiceException. Only the message is carried over, not the original exception.
		try {
			return toResult(this.fileTransferService.sendImageSharingRequest(
					protocol, contact, uri));
		} catch (Exception ex) {
			Log.e(TAG,
					"Error while starting imagesharing: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * Initiates an image sharing session to the selected contact
	 * 
	 * @param protocol
	 *            the protocol to use
	 * @param contact
	 *            the contact to send the request to
	 * @param file
	 *            The file which needs to be shared
	 * @return The {@link ImageSharingServiceResult} containing the status code.
	 *         If the status is OK, the id field of the result will contain the
	 *         session identifier. Otherwise status will indicate the error code
	 *         and the description field will be filled with a textual
	 *         description of the error occurred.
	 * @throws JibeServiceException
	 */
	public ImageSharingServiceResult sendImageSharingRequest(int protocol,
			String contact, FileTransferInfo file) throws JibeServiceException {
		try {
			return toResult(this.fileTransferService.sendImageSharingRequest(
					protocol, contact, file));
		} catch (Exception ex) {
			Log.e(TAG,
					"Error while starting imagesharing: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * Accept an incoming image sharing request.
	 * 
	 * @param id
	 *            the id of the session
	 * @return The {@link ImageSharingServiceResult} containing the status code.
	 *         If the status is OK, the id field of the result will contain the
	 *         session identifier. Otherwise status will indicate the error code
	 *         and the description field will be filled with a textual
	 *         description of the error occurred.
	 * @throws JibeServiceException
	 */
	public ImageSharingServiceResult acceptImageSharingRequest(long id)
			throws JibeServiceException {
		try {
			// Incoming image sharing uses the generic file-transfer accept, so the id is a
			// file-transfer session id.
			return toResult(this.fileTransferService
					.acceptFileTransferRequest(id));
		} catch (Exception ex) {
			Log.e(TAG, "Error while accepting image sharing: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * Reject an incoming image sharing request.
	 * 
	 * @param id
	 *            the id of the session
	 * @return The {@link ImageSharingServiceResult} containing the status code.
	 *         If the status is OK, the id field of the result will contain the
	 *         session identifier. Otherwise status will indicate the error code
	 *         and the description field will be filled with a textual
	 *         description of the error occurred.
	 * @throws JibeServiceException
	 */
	public ImageSharingServiceResult rejectImageSharingRequest(long id)
			throws JibeServiceException {
		try {
			// Rejection goes through the generic file-transfer call, like accept.
			return toResult(this.fileTransferService
					.rejectFileTransferRequest(id));
		} catch (Exception ex) {
			Log.e(TAG, "Error while rejecting image sharing: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * Cancel an image sharing session
	 * 
	 * @param id
	 *            the id of the session
	 * @return The {@link ImageSharingServiceResult} containing the status code.
	 *         If the status is OK, the id field of the result will contain the
	 *         session identifier. Otherwise status will indicate the error code
	 *         and the description field will be filled with a textual
	 *         description of the error occurred.
	 * @throws JibeServiceException
	 */
	public ImageSharingServiceResult cancelImageSharing(long id)
			throws JibeServiceException {
		try {
			// Cancelling is also the generic file-transfer call for the same session id.
			return toResult(this.fileTransferService.cancelFileTransfer(id));
		} catch (Exception ex) {
			Log.e(TAG, "Error while cancel image sharing: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * Get active imagesharing sessions.
	 * 
	 * @return List of session ids.
	 * @throws JibeServiceException
	 */
	public long[] getActiveImageSharingSessions() throws JibeServiceException {
		try {
			// The array comes straight from the delegate and is not copied here.
			return this.fileTransferService.getActiveImageSharingSessions();
		} catch (Exception ex) {
			Log.e(TAG,
					"Error while starting filetransfer: " + ex.getMessage(), ex);
			throw new JibeServiceException(ex.getMessage());
		}
	}

	/**
	 * ListenerForwarder class forwards events from the underlying
	 * {@link FileTransferService} to the listener of the
	 * {@link ImageSharingService}.
	 */
	static final class ListenerForwarder implements JibeServiceListener {

		/**
		 * Back-reference used to reach the outer service's listener when events arrive.
		 */
		private ImageSharingService service;

		public ListenerForwarder(ImageSharingService service) {
			this.service = service;
		}

		@Override
		public final void handleServiceConnected(String serviceName) {

			// Only a connection of FileTransferService is forwarded. Connect events for other
			// service names are dropped.
			if (FileTransferService.class.getName().equals(serviceName)) {
				this.service.listener
						.handleServiceConnected(ImageSharingService.class
								.getName());
			}
		}

		@Override
		public final void handleServiceConnectFailed(String serviceName,
				ConnectFailedReason reason) {

			// Unlike connect, a failure is forwarded whatever serviceName is, with the reason
			// passed through unchanged.
			this.service.listener.handleServiceConnectFailed(
					ImageSharingService.class.getName(), reason);
		}

		@Override
		public final void handleServiceDisconnected(String serviceName) {

			// Disconnects are forwarded for any serviceName as well.
			this.service.listener.handleServiceDisconnected(ImageSharingService.class
					.getName());
		}
	}

	/**
	 * Copies session id, result code and description one to one. The input must not be null.
	 */
	private static ImageSharingServiceResult toResult(
			FileTransferServiceResult result) {
		return new ImageSharingServiceResult(result.getSessionId(),
				result.getResultCode(), result.getResultDescription());
	}

}
