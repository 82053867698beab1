package jibe.common.data.model;

/**
 * Defines the current state of the Application authorization, validation, etc. It 
 * defines the state the Application being valid/blocked or PUBLIC key cannot be validated.
 *
 */
public enum ApplicationAuthState {

	VALID(1),
	BLOCKED(2),
	PUBLIC_KEY_INVALID(3);
	
	private int id;
	
	private ApplicationAuthState(int id){
		this.id = id;
	}
	
	public final int getId(){
		return id;
	}
	
	public static ApplicationAuthState fromId(int id){
		for(ApplicationAuthState publicationState : ApplicationAuthState.values()){
			if(publicationState.id == id){
				return publicationState;
			}			
		}
		
		return null;	
	}
	
}
