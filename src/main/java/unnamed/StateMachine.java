package unnamed;

import java.util.HashMap;
import java.util.Map;

import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

/**
 * Represents the Scan Module state machine.
 */
public abstract class StateMachine 
{
	/* The list of possible states */
	protected Map<StateName, State> states;
	
	/* The current state */
	protected State currentState;
	
	
	/**
	 * Creates a new state machine instance.
	 */
	public StateMachine() { this.states = new HashMap<StateName, State>(); }
	
	
	/**
	 * Adds the state to the list of possible machine states.
	 *
	 * @param name The name of the state.
	 *
	 * @param state The state instance.
	 */
	public final void addState(StateName name, State state) { this.states.put(name, state); }
	
	
	/**
	 * Changes the machine state to the state name passed in.
	 *
	 * @param name The name of the state to change to.
	 */
	public final void changeState(StateName name)
	{
		// An unregistered name yields null from the map, and enter() then throws a
		// NullPointerException. Changing to the current name runs its enter again.
		this.currentState = this.states.get(name);
		this.currentState.enter();
	}
	
}
