package sampler;

/**
 * The samples can't be exported: there are none, or more methods than the snapshot format holds.
 */
public final class ExportException extends Exception {

   public ExportException(String message){
      super(message);
   }
}
