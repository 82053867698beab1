/*
 * Enumerates publication states, each with a numeric id and a display label that getName returns
 * in place of the constant name. The ids rise in steps of ten from SUBMITTED to REJECTED.
 */
package jibe.common.data.model;

/**
 * Defines the current state of the Application publication.
 *
 */
public enum ApplicationPublicationState {

	UNKNOWN(0, "Unknown"),
	DEVELOPMENT(1, "Development"),
	SUBMITTED(10, "Submitted"),
	APPROVED(20, "Approved"),
	PUBLISHED(30, "Published"),
	UNPUBLISHED(40, "Unpublished"),
	REJECTED(50, "Rejected");
	
	private int id;
	private String label;
	
	private ApplicationPublicationState(int id, String label){
		this.id = id;
		this.label = label;
	}
	
	public final int getId(){
		return id;
	}
	
	public final String getName(){
		return label;
	}
	
	/**
	 * Scans values() in order. An id with no match, such as 15, returns UNKNOWN rather than null,
	 * while 20 returns APPROVED.
	 */
	public static ApplicationPublicationState fromId(int id){
		for(ApplicationPublicationState publicationState : ApplicationPublicationState.values()){
			if(publicationState.getId() == id){
				return publicationState;
			}			
		}
		
		return UNKNOWN;
	}
	
}
