/*
 * An empty abstract base type shared by the request model classes.
 */
package co.selviza.requestUtils;

abstract public class Model {
    
    public Model(){
        
    }
}
