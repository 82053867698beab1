package com.dorrarel.mathsmash;

import android.media.SoundPool;

import com.dorrarel.mathsmash.activity.Constants;
import com.dorrarel.mathsmash.activity.GameListener;
import com.dorrarel.mathsmash.game.Game;
import com.dorrarel.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jibe.sdk.client.simple.arena.ArenaHelper;
import jibe.sdk.client.simple.call.AudioCallConnection;
import jibe.sdk.client.simple.myprofile.MyProfileHelper;
import jibe.sdk.client.simple.session.DatagramSocketConnection;

/**
 * Manage all resources here 
 *
 */
public class ResourceManager {

	private static final String TAG = ResourceManager.class.getSimpleName();
 
	// singleton
	private static ResourceManager resourceManager = new ResourceManager();
	
	/** My Profile Helper */
	private MyProfileHelper profileHelper;
	/** Arena Helper */
	private ArenaHelper arenaHelper;
	/** False if engine is not installed */
    private boolean isEngineInstalled;

    private ConcurrentMap<String, GameListener> listeners = new ConcurrentHashMap<String, GameListener>();
    
	/** Used to send/receive messages between VGs */
	private DatagramSocketConnection datagramConnection = null;
	
	/** Used to receive Game Packets */
	private ExecutorService receiveExecutor = null;
	
	/** Relay audio in/out of VGs */
	private AudioCallConnection liveAudioConnection = null;
	
	/** InGame */
	private String challengeReceiverDisplayName = null;
	private String challengerDisplayName = null;
	/** Is this a sender or receiver? */
	public boolean sender;
	/** Number of wins of this player and of the opponent */
	private int wins = 0;
	private int opponentWins = 0;
	
	/** Android Soundpool */
	private SoundPool soundPool = null;
	private Map<String, Integer> soundMap = null;
	
	/** Volume level for playing sound effects */
	private float volume = 0;
	
	/** control when HB thread is running */
	private boolean isHbRunning = false;
	private boolean isReceiveThreadRunning = false;
	
	// ACK bytes
	public static final byte BYTE_ACK1 = -1;
	public static final byte BYTE_ACK2 = -2;
	
	// DISCONNECT Bytes
	public static final byte BYTE_DISCONNECT1 = -1;
	public static final byte BYTE_DISCONNECT2 = -3;
	
	/**
	 * Constructor
	 */
	private ResourceManager(){
		this.receiveExecutor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * @return My Profile Helper
	 */
	public MyProfileHelper getProfileHelper() {
        return profileHelper;
    }
	
	/**
	 * Sets My Profile Helper instance
	 * @param profileHelper
	 */
    public void setProfileHelper(MyProfileHelper profileHelper) {
        this.profileHelper = profileHelper;
    }
    
    /**
     * @return Arena helper
     */
    public ArenaHelper getArenaHelper() {
        return arenaHelper;
    }
    
    /**
     * Sets Arena helper
     * @param arenaHelper
     */
    public void setArenaHelper(ArenaHelper arenaHelper) {
        this.arenaHelper = arenaHelper;
    }
    
    /**
     * @return false if engine is not installed
     */
    public boolean isEngineInstalled() {
        return isEngineInstalled;
    }
    
    /**
     * @param isEngineInstalled false if engine is not installed
     */
    public void setEngineInstalled(boolean isEngineInstalled) {
        this.isEngineInstalled = isEngineInstalled;
    }
    
    /**
     * @return the singleton instance
     */
    public static ResourceManager getInstance(){
    	return resourceManager;
    }
    
    /**
     * Sets the sound pool containing all sound effects
     * @param soundPool
     */
    public void setSoundPool(SoundPool soundPool){
    	this.soundPool = soundPool;
    }
    
    /**
     * Sets the sound map containing all sound effects
     * @param soundMap
     */
    public void setSoundMap(Map<String, Integer> soundMap){
    	this.soundMap = soundMap;
    }
    
    /**
     * Set the volume used for playing sound effects
     * @param volume
     */
    public void setVolume(float volume){
    	this.volume = volume;
    }
    
	/**
	 * Send out acknowledgement packet to other party to signify that
	 * I receive the packet
	 */
    public void sendAck(){
		try {
			if (isReceiveThreadRunning){
				Log.d(TAG, "sending ack packet");
				datagramConnection.send(new byte[]{BYTE_ACK1, BYTE_ACK2}, 0, 2);
			}
		} catch (Exception ex) {
			Log.e(TAG, "exception sending ack", ex);
		}
    }
    
    /**
     * Send out disconnect packet to other party to signify another
     * party that this player has disconnected
     */
    public void sendDisconnect(){
		try {
			if (isReceiveThreadRunning){
				Log.d(TAG, "sending ack packet");
				datagramConnection.send(new byte[]{BYTE_DISCONNECT1, BYTE_DISCONNECT2}, 0, 2);
			}
		} catch (Exception ex) {
			Log.e(TAG, "exception sending ack", ex);
		}
    }
    
    public void sendDummyPackets(){
		try {
			if (isReceiveThreadRunning){
				Log.d(TAG, "sending dummy packet");
				datagramConnection.send(new byte[2], 0, 2);
			}
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Adds listener to notify
     * @param id
     * @param listener
     */
    public void addListener(String id, GameListener listener){
    	listeners.put(id, listener);
    }
    
    /**
     * Removes a listener
     * @param id
     */
    public void removeListener(String id){
    	listeners.remove(id);
    }
    
    public void notifyListenersAcks(){
    	for (String key : listeners.keySet()){
    		Log.d(TAG, "notifyListenersAcks for " + key);
    		GameListener gl = listeners.get(key);
    		gl.incomingAck();
    	}
    }
    
    public void notifyListenersDisconnect(){
    	for (String key : listeners.keySet()){
    		Log.d(TAG, "notifyListenersDisconnect for " + key);
    		GameListener gl = listeners.get(key);
    		gl.gameDisconnect();
    	}
    }
    
    public void notifyListenersNewGame(Game game){
    	for (String key : listeners.keySet()){
    		Log.d(TAG, "notifyListenersNewGame for " + key);
    		GameListener gl = listeners.get(key);
    		gl.newGame(game);
    	}
    }
    
    public void notifyListenersIncomingGame(Game game){
    	for (String key : listeners.keySet()){
    		Log.d(TAG, "notifyListenersIncomingGame for " + key);
    		GameListener gl = listeners.get(key);
    		gl.incomingGame(game);
    	}
    }
    
    /**
     * Play happy sound
     */
    public void playHappySound(){
    	if (soundPool != null){
	    	soundPool.play(soundMap.get("happy"), volume, volume, 1, 0, 1f);
    	}
    }
    
    /**
     * Play dejected sound
     */
    public void playBooSound(){
    	if (soundPool != null){
    		soundPool.play(soundMap.get("boo"), volume, volume, 1, 0, 1f);
    	}
    }
    
	/**
	 * Releases audio resources
	 */
    public void releaseSoundPool(){
    	if (soundPool != null){
    		soundPool.release();
    	}
    	if (soundMap != null){
    		soundMap.clear();
    	}
    }
    
    /**
     * @return live audio connection
     */
	public AudioCallConnection getLiveAudioConnection() {
		return liveAudioConnection;
	}
	
	/**
	 * Sets live audio connection
	 * @param liveAudioConnection
	 */
	public void setLiveAudioConnection(final AudioCallConnection liveAudioConnection) {
        this.liveAudioConnection = liveAudioConnection;
    }
    
    /**
     * @return Challenge Receiver's display name
     */
	public String getChallengeReceiverDisplayName() {
		return challengeReceiverDisplayName;
	}
	
	/**
	 * Sets Challenge Receiver display name
	 * @param string
	 */
	public void setChallengeReceiverDisplayName(final String string) {
        this.challengeReceiverDisplayName = string;
    }
    
	/**
	 * @return Challenger display name
	 */
	public String getChallengerDisplayName() {
		return challengerDisplayName;
	}
	
	/**
	 * Sets the Challenger display name
	 * @param challengerDisplayName
	 */
	public void setChallengerDisplayName(final String challengerDisplayName) {
        this.challengerDisplayName = challengerDisplayName;
    }
    
	/**
	 * @return true is sender or false if receiver
	 */
	public boolean isSender() {
		return sender;
	}
	
	/**
	 * @param sender true if sender, false if receiver
	 */
	public void setSender(boolean sender) {
		this.sender = sender;
	}
	
	/**
	 * increment my win
	 */
	public void incrementWin(){
		wins++;
	}
	
	/**
	 * increment my opponent's win
	 */
	public void incrementOpponentWins(){
		opponentWins++;
	}
	
	/**
	 * Get number of my wins
	 */
	public int getWins(){
		return wins;
	}

	/**
	 * Get number of opponent's wins
	 */
	public int getOpponentWins(){
		return opponentWins;
	}

	/**
	 * Un-initializes/releases all existing resources
	 */
	public void tearDownResources(){
        Log.d(TAG, "Tearing down resources");
        
        // reset my win
        wins = 0;
        opponentWins = 0;
        
        // remove all listeners
        listeners.clear();
        
        // stop HB thread
        isHbRunning = false;
        
        // stop receiving thread
        isReceiveThreadRunning = false;
        
        releaseSoundPool();
        
        // close datagram socket
        try {
            if (datagramConnection != null) {
                datagramConnection.dispose();
            }
            datagramConnection = null;
        } catch(Exception e) {
            Log.e(TAG, "error", e);
        }
        
        // close audio connection
        try{
        	if (liveAudioConnection != null){
        		liveAudioConnection.setSpeakerphoneOn(false);
        		try {
                    liveAudioConnection.setMicrophoneMute(false);
                } catch(Exception e){
                    Log.e(TAG, "unable to unmute", e);
                }
        	}
        }
        catch(Exception e){
        	Log.e(TAG, "audio tear down error", e);
        }
        finally {
        	if (liveAudioConnection != null) {
        		liveAudioConnection.dispose();
        	}
            
        }
        
        liveAudioConnection = null;
	}
	
	/**
	 * Serializes and sends this instance of game out to other party
	 */
	public boolean sendGame() throws Exception{
		boolean success = false;
		
		if (datagramConnection != null){
			int count = 0;
			while (true){
				
				if (!datagramConnection.isStarted()){
					Thread.sleep(200);
				} else {
					// serialize the game into byte array
					byte[] buf = Game.serialize(Game.getInstance());
		    		Log.d(TAG, "Sending Game bytes=" + buf.length + " game=" + Game.getInstance());				
		    		
		    		// send buf to other party
					if (isReceiveThreadRunning){
						datagramConnection.send(buf, 0, buf.length);
						success = true;
					}
		    		break;
				}
				
				count++;
				// after this many tries, don't bother sending game out again
				if (count >= 5)
					break;
			}
		}

		return success;
	}
	
	/**
	 * Start a new thread updating heartbeat every 20s
	 */
	public void startHBThread(){
		isHbRunning = true;
        ExecutorService exec = Executors.newSingleThreadExecutor();
        
        exec.execute(new Runnable(){
			public void run(){
				try {
					while (isHbRunning){
						sendDummyPackets();
						Thread.sleep(20000);
					}
				} catch (Exception e){
					isHbRunning = false;
				}
			}
        });
	}
	
	/**
	 * Start a new thread to receive incoming packets
	 */
	public synchronized void startReceivingPackets(){
		while (!datagramConnection.isStarted()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(TAG, "IE exception receiving game state", e);
			}
		} // spin

		Log.d(TAG, "start receiving packets");
		startReceivingThread();
	}
	
	/**
	 * Receives packet from other VG
	 */
    private synchronized void startReceivingThread(){
    	isReceiveThreadRunning = true;
        receiveExecutor.execute(new Runnable() {
        	
            @Override
            public void run() {
            	while (isReceiveThreadRunning){
	                byte[] receivedData = new byte[Constants.PACKET_SIZE];
	                
	                try {
	        			// receive data from other party
		                datagramConnection.receive(receivedData, 0, receivedData.length);
		        		Log.d(TAG, "Received bytes=" + receivedData.length);
		        		
		        		// fill in the input stream with received data
		                ByteArrayInputStream bais = new ByteArrayInputStream(receivedData); 
		                DataInputStream dis = new DataInputStream(bais);
	        			try {
		        			// read first 2 bytes to determine if this is an Ack/Disconnect/Game package
	        				byte b1 = dis.readByte();
	        				byte b2 = dis.readByte();
	        					
	        				if ((b1 == ResourceManager.BYTE_ACK1) && 
	        						(b2 == BYTE_ACK2)){
	        					// receive any ACK from any party
	        		    		Log.d(TAG, "Received ACK");
	        					ResourceManager.getInstance().notifyListenersAcks();
	        					continue;
	        				} else if ((b1 == ResourceManager.BYTE_DISCONNECT1) && 
	        						(b2 == BYTE_DISCONNECT2)){
	        					// receive any DISCONNECT from any party
	        		    		Log.d(TAG, "Received Disconnect");
	        					ResourceManager.getInstance().notifyListenersDisconnect();
	        					continue;
	        				} else if ((b1 == ResourceManager.BYTE_ACK1) && 
	        							(b2 == BYTE_ACK1)){
	        					// deserialize the incoming game object
	        					Game incGame = Game.deserialize(dis);
	        					
	        					// check if this incoming game begins new game or another game in an existing ongoing game
	        					if (incGame.isNew()){
	        		        		Log.d(TAG, "Found new incoming game=" + incGame);
	        						
	        		        		// initialize Game object with incoming game (based on sender/recv)
	        		        		Game.getInstance().initializeGame(incGame);
	        		        		
	        		        		// send acknowledgement from receiver
	        						ResourceManager.getInstance().sendAck();
	        						
	        						// send notification to receiver
	        						ResourceManager.getInstance().notifyListenersNewGame(incGame);
	        					} else {
	        		        		Log.d(TAG, "Found incoming game=" + incGame);
	        		        		// Stored here as well, so that a game arriving while no screen listens
	        		        		// (between the game screen and the end screen) is not lost.
	        		        		Game.getInstance().setOpponentGame(incGame);
	        						
	        		        		// send notification to receiver
	        						ResourceManager.getInstance().notifyListenersIncomingGame(incGame);
	        					}
	        				}
	        				// game packets and empty packets (kept to hold the comm channel open) end here
	        				Log.d(TAG, "Found pinhole, ignoring"); 
	        			} finally {
	        				// close input streams
	        	            if (dis != null)
	        	                dis.close();
	        			    if (bais != null) 
	        			    	bais.close();
	        			}
					
						// pause for a while before receiving next packet
						Thread.sleep(100);
	                } catch (Exception ex) {
	                    Log.e(TAG, "Exception in receiving thread", ex);
	                    tearDownResources();
	                	break;
	                }
            	}
            }
        });
    }	
	    
    /**
     * @return an instance of Datagram connection
     */
	public DatagramSocketConnection getDatagramConnection() {
		return datagramConnection;
	}
	
	/**
	 * Sets an instance of Datagram connection
	 * @param datagramConnection
	 */
	public void setDatagramConnection(final DatagramSocketConnection datagramConnection) {
        this.datagramConnection = datagramConnection;
    }
}
