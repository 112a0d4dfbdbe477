package sampler;

import java.lang.reflect.Field;

/**
 * Reflection without checked exceptions: every failure is rethrown as a RuntimeException. Fields
 * found here are made accessible.
 */
public final class ReflectionUtil {

   public static Class forName(String name){
      try{
         return Class.forName(name);
      }catch (ClassNotFoundException e){
         throw new RuntimeException(e);
      }
   }

   /**
    * The first field declared in cls with exactly the given type.
    */
   public static Field findField(Class cls, Class type){
      for (Field field : cls.getDeclaredFields()){
         if (field.getType() == type){
            field.setAccessible(true);
            return field;
         }
      }

      throw new RuntimeException("no field of type " + type.getName() + " in " + cls.getName());
   }

   /**
    * A missing field throws when required, and gives null otherwise.
    */
   public static Field findField(Class cls, String name, boolean required){
      try{
         Field field = cls.getDeclaredField(name);
         field.setAccessible(true);
         return field;
      }catch (NoSuchFieldException e){
         if (required){
            throw new RuntimeException(e);
         }

         return null;
      }
   }

   public static Object getValue(Field field, Object obj){
      try{
         return field.get(obj);
      }catch (IllegalAccessException e){
         throw new RuntimeException(e);
      }
   }

   public static void setValue(Field field, Object obj, Object value){
      try{
         field.set(obj, value);
      }catch (IllegalAccessException e){
         throw new RuntimeException(e);
      }
   }

   public static Object readField(Class cls, String name, Object obj){
      return getValue(findField(cls, name, true), obj);
   }

   public static Object readField(Field field, Object obj){
      return getValue(field, obj);
   }

   public static int readIntField(Field field, Object obj){
      try{
         return field.getInt(obj);
      }catch (IllegalAccessException e){
         throw new RuntimeException(e);
      }
   }
}
