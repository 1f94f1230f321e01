/*
 * Wraps a class, method or field record as a node in a display tree, deriving its kind, package,
 * names, icon and parameter text once in the constructor. Rendering code then reads those cached
 * values through getters, and the pretty field and method names are built on first request and
 * then cached. The static deepCopy helpers rebuild a whole tree recursively. The new nodes copy
 * every field held here but share the same record objects. Level reporting is overridden for
 * hook-type nodes, so copying reads the stored level through a private bypass.
 */
package app.hook.records;

import model.CheckedListener;

import app.hook.reflect.DexMethodData;
import reflect.FieldAccessType;
import app.hook.reflect.PluginRecord;
import app.hook.reflect.ReflectionMethod;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.adapters.dex.models.DynamicHookResponse;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import tree.ResponseNode;

import util.IdGenerator;

public class MemberNode extends ResponseNode {

   private static final int layoutId = R.layout.member_item;
   /**
    * Assigned once per construction from the shared generator. deepCopyNode later overwrites it so
    * a copy keeps the identity of its source.
    */
   private long id = IdGenerator.instance.nextId();

   // CharSequence/field pretty name
   private CharSequence prettyMethodName;
   private String prettyFieldName;

   // Base
   private CheckedListener baseData;

   // Hierarchy
   private DexMethodData classData;
   private DexMethodData returnType;

   // Member identity
   private PluginRecord methodData;
   private boolean isVoid;
   private ReflectionMethod fieldData;
   private MemberKind memberType;

   // Display info
   private String packageName;
   private String memberName;
   private String memberDescriptor;
   private String reachableCallerDescriptor;
   private String memberFullName;
   private String modifiersString;
   private String methodParamTypes;
   private int typeIcon;

   // Type flags
   private boolean isException;
   private boolean hasRoot;
   private boolean isHookType;
   private boolean selected;
   /**
    * Starts true, so a node counts as enabled until setHookEnabled(false) is called.
    */
   private boolean isHookEnabled = true;
   private FieldAccessType fieldUsingType;
   private int hookTriggersCount;

   /**
    * Sets no kind, names or icon; deepCopyNode uses this and then copies every field from the
    * source node by hand.
    */
   public MemberNode(int layoutId, Object data) {
      super(layoutId, data);
   }

   /**
    * The first instanceof branch that matches decides the kind. Data of any other type, including
    * null, yields a CLASS-kind node with package "root" and an empty name.
    */
   public MemberNode(CheckedListener data, int level) {
      super(layoutId, null);
      this.baseData = data;
      this.hasRoot = false;

      if (data instanceof DexMethodData) {
         DexMethodData cls = (DexMethodData) data;
         this.memberType = MemberKind.CLASS;
         this.classData = cls;
         this.memberDescriptor = cls.descriptor;
         this.packageName = packageOf(cls.ref().className);
         this.memberName = cls.simpleName();
         this.memberFullName = cls.ref().className;
      } else if (data instanceof PluginRecord) {
         PluginRecord method = (PluginRecord) data;
         this.memberType = MemberKind.METHOD;
         this.methodData = method;
         this.memberDescriptor = method.descriptor;
         this.classData = method.declaringClass();
         this.returnType = method.returnType();
         this.isVoid = this.returnType == null;
         this.packageName = packageOf(method.ref().className);
         this.memberName = method.ref().name;
         this.memberFullName = method.ref().className + "." + method.ref().name;

         // Joins the parameter types with a comma and two spaces, e.g. ["int", "String"] gives
         // "int,  String". A null or empty list gives "" rather than null.
         ArrayList<String> paramTypes = method.ref().paramTypes;
         if (paramTypes != null && !paramTypes.isEmpty()) {
            StringBuilder params = new StringBuilder(paramTypes.size() * 8);
            for (int i = 0; i < paramTypes.size(); i++) {
               if (i > 0) {
                  params.append(",  ");
               }
               params.append(paramTypes.get(i));
            }
            this.methodParamTypes = params.toString();
         } else {
            this.methodParamTypes = "";
         }
      } else if (data instanceof ReflectionMethod) {
         ReflectionMethod field = (ReflectionMethod) data;
         this.memberType = MemberKind.FIELD;
         this.fieldData = field;
         this.memberDescriptor = field.descriptor;
         this.classData = field.declaringClassRef.getValue();
         this.packageName = packageOf(field.ref().className);
         this.memberName = field.ref().name;
         this.memberFullName = field.ref().className + "." + field.ref().name;
      } else {
         this.memberType = MemberKind.CLASS;
         this.packageName = "root";
         this.memberName = "";
      }

      // Only class data is tested for exception ancestry; method and field nodes keep the default
      // false.
      if (data instanceof DexMethodData) {
         this.isException = isExceptionClass((DexMethodData) data);
      }
      // Must stay last: the icon lookup reads memberType, isException and the modifiers from
      // baseData, all of which are set above.
      this.typeIcon = getMemberTypeIcon(this);
   }

   @Override
   public long getId() {
      return id;
   }

   @Override
   public int getLevel() {
      // Hook-type nodes report level 0 so they are shown unindented, unless the node is a
      // DynamicHookResponse.
      if (isHookType && !(this instanceof DynamicHookResponse)) {
         return 0;
      }
      return super.getLevel();
   }

   // Level as stored by the base node, ignoring the hook-type override
   private int getBaseLevel() {
      return super.getLevel();
   }

   /**
    * Looks only at the direct superclass, so a class extending RuntimeException returns false. A
    * class with no resolved superclass also returns false.
    */
   public static boolean isExceptionClass(DexMethodData cls) {
      DexMethodData parentClass = cls.superRef.getValue();
      if (parentClass != null) {
         String className = parentClass.ref().className;
         return Objects.equals(className, Throwable.class.getName()) ||
               className.equals(Exception.class.getName());
      }
      return false;
   }

   /**
    * A null list gives an empty immutable list; otherwise each root is copied in order with its
    * whole subtree.
    */
   public static List<ResponseNode> deepCopyForest(List<ResponseNode> roots) {
      if (roots == null) return Collections.emptyList();
      ArrayList<ResponseNode> out = new ArrayList<>(roots.size());
      for (ResponseNode r : roots) {
         out.add(MemberNode.deepCopyNode(r));
      }
      return out;
   }

   /**
    * Cuts at the last dot, e.g. "com.a.B" gives "com.a". A name with no dot, a leading dot at
    * index 0, or slash separators gives "".
    */
   public static String packageOf(String binaryOrInternalName) {
      if (binaryOrInternalName == null) return "";
      int idx = binaryOrInternalName.lastIndexOf('.');
      if (idx <= 0) return "";
      return binaryOrInternalName.substring(0, idx);
   }

   /**
    * Derives the icon from the node's stored kind and modifiers. Within CLASS the exception test
    * wins, then interface, then abstract, so an interface whose flags also carry abstract still
    * gets the interface icon. Kinds other than the three listed fall to the default icon.
    */
   public static int getMemberTypeIcon(MemberNode node) {
      switch (node.getMemberType()) {
         case CLASS:
            if (node.isException()) {
               if (Modifier.isAbstract(node.getModifiers())) {
                  return R.drawable.abstractexception;
               }
               return R.drawable.exceptionclass;
            } else if (Modifier.isInterface(node.getModifiers())) {
               return R.drawable.idea_interface;
            } else {
               if (Modifier.isAbstract(node.getModifiers())) {
                  return R.drawable.abstractclass;
               }
               return R.drawable.idea_class;
            }
         case METHOD:
            if (Modifier.isAbstract(node.getModifiers())) {
               return R.drawable.abstractmethod;
            }
            return R.drawable.idea_method;
         case FIELD:
            return R.drawable.field;
         default:
            return R.drawable.thunder;
      }
   }

   /**
    * Same mapping, but read straight from the raw record, so it works before a node exists.
    * Unknown data falls back to the plain class icon here, where the node-based overload uses the
    * default icon.
    */
   public static int getMemberTypeIcon(CheckedListener data) {
      if (data instanceof DexMethodData) {
         DexMethodData cls = (DexMethodData) data;
         int modifiers = cls.modifiers;
         if (isExceptionClass(cls)) {
            if (Modifier.isAbstract(modifiers)) {
               return R.drawable.abstractexception;
            }
            return R.drawable.exceptionclass;
         } else if (Modifier.isInterface(modifiers)) {
            return R.drawable.idea_interface;
         } else {
            if (Modifier.isAbstract(modifiers)) {
               return R.drawable.abstractclass;
            }
            return R.drawable.idea_class;
         }
      } else if (data instanceof PluginRecord) {
         int modifiers = ((PluginRecord) data).modifiers;
         if (Modifier.isAbstract(modifiers)) {
            return R.drawable.abstractmethod;
         }
         return R.drawable.idea_method;
      } else if (data instanceof ReflectionMethod) {
         return R.drawable.field;
      }
      return R.drawable.idea_class;
   }

   /**
    * Builds new node objects for the whole subtree, but the record references (baseData,
    * classData, methodData and so on) are shared with the source rather than duplicated.
    * Non-MemberNode nodes are copied as plain ResponseNodes, and their children still pass through
    * this method, so MemberNode descendants keep their type.
    */
   public static ResponseNode deepCopyNode(ResponseNode src) {
      if (src instanceof MemberNode) {
         MemberNode node = (MemberNode) src;
         MemberNode copy = new MemberNode(node.getLayoutId(), node.getValue());
         copy.setExpanded(node.isExpanded());
         copy.setSelected(node.isSelected());
         // Uses the stored level so a hook-type source does not hand its reported 0 to the copy.
         copy.setLevel(node.getBaseLevel());

         // The copy keeps the source id, so both trees hold nodes with equal ids.
         copy.id = node.id;
         copy.prettyMethodName = node.prettyMethodName;
         copy.prettyFieldName = node.prettyFieldName;

         copy.baseData = node.baseData;
         copy.classData = node.classData;
         copy.returnType = node.returnType;
         copy.methodData = node.methodData;
         copy.isVoid = node.isVoid;
         copy.fieldData = node.fieldData;
         copy.memberType = node.memberType;
         copy.packageName = node.packageName;
         copy.memberName = node.memberName;
         copy.memberDescriptor = node.memberDescriptor;
         copy.reachableCallerDescriptor = node.reachableCallerDescriptor;
         copy.memberFullName = node.memberFullName;
         copy.modifiersString = node.modifiersString;
         copy.methodParamTypes = node.methodParamTypes;
         copy.typeIcon = node.typeIcon;
         copy.isException = node.isException;
         copy.hasRoot = node.hasRoot;
         copy.isHookType = node.isHookType;
         copy.selected = node.selected;
         copy.isHookEnabled = node.isHookEnabled;
         copy.fieldUsingType = node.fieldUsingType;

         for (ResponseNode child : node.getChildren()) {
            copy.addChild(MemberNode.deepCopyNode(child));
         }
         return copy;
      } else {
         ResponseNode copy = new ResponseNode(src.getLayoutId(), src.getValue());
         copy.setExpanded(src.isExpanded());
         copy.setSelected(src.isSelected());
         copy.setLevel(src.getLevel());
         for (ResponseNode child : src.getChildren()) {
            copy.addChild(MemberNode.deepCopyNode(child));
         }
         return copy;
      }
   }

   /**
    * The cast holds because deepCopyNode returns a MemberNode whenever it is given one.
    */
   public MemberNode deepCopyTree() {
      return (MemberNode) deepCopyNode(this);
   }

   /**
    * Anything neither public nor private, including protected and the modifier-less root node,
    * gets the package-local icon.
    */
   public int getAccessIcon() {
      int typeIcon;
      if (Modifier.isPublic(this.getModifiers())) {
         typeIcon = R.drawable.idea_public;
      } else if (Modifier.isPrivate(this.getModifiers())) {
         typeIcon = R.drawable.idea_private;
      } else {
         typeIcon = R.drawable.packagelocal;
      }
      return typeIcon;
   }

   public CheckedListener getBaseData() {
      return baseData;
   }

   public DexMethodData getClassData() {
      return classData;
   }

   /**
    * For a class node classData is the class itself. For a method or field it is the declaring
    * class. The root node has none and gets "".
    */
   public String getClassName() {
      if (classData != null) {
         return classData.simpleName();
      }
      return "";
   }

   public boolean isInterface() {
      if (classData == null) return false;
      return Modifier.isInterface(classData.modifiers);
   }

   public MemberKind getMemberType() {
      return memberType;
   }

   public String getMemberDescriptor() {
      return memberDescriptor;
   }

   public String getPackageName() {
      return packageName;
   }

   public String getMemberName() {
      return memberName;
   }

   public String getMemberFullName() {
      return memberFullName;
   }

   /**
    * Reads the flags from the wrapped record. The root node, or any other data, gets 0, which has
    * no access or abstract bits set.
    */
   public int getModifiers() {
      if (baseData instanceof DexMethodData) {
         return ((DexMethodData) baseData).modifiers;
      } else if (baseData instanceof PluginRecord) {
         return ((PluginRecord) baseData).modifiers;
      } else if (baseData instanceof ReflectionMethod) {
         return ((ReflectionMethod) baseData).modifiers;
      }
      return 0;
   }

   public PluginRecord getMethodData() {
      return methodData;
   }

   public ReflectionMethod getFieldData() {
      return fieldData;
   }

   public FieldAccessType getFieldUsingType() {
      return fieldUsingType;
   }

   public int getHookTriggersCount() {
      return hookTriggersCount;
   }

   public String getMethodParamTypes() {
      return methodParamTypes;
   }

   public String getModifiersString() {
      return modifiersString;
   }

   public String getReachableCallerDescriptor() {
      return reachableCallerDescriptor;
   }

   public DexMethodData getReturnType() {
      return returnType;
   }

   public int getTypeIcon() {
      return typeIcon;
   }

   public boolean isException() {
      return isException;
   }

   public boolean isHasRoot() {
      return hasRoot;
   }

   public boolean isHookEnabled() {
      return isHookEnabled;
   }

   public boolean isHookType() {
      return isHookType;
   }

   /**
    * Selection is held in this class's own field, so base-class state is neither read nor written
    * for it.
    */
   @Override
   public boolean isSelected() {
      return selected;
   }

   public boolean isVoid() {
      return isVoid;
   }

   public void setBaseData(CheckedListener baseData) {
      this.baseData = baseData;
   }

   public void setClassData(DexMethodData classData) {
      this.classData = classData;
   }

   public void setException(boolean isException) {
      this.isException = isException;
   }

   public void setFieldData(ReflectionMethod fieldData) {
      this.fieldData = fieldData;
   }

   public void setFieldUsingType(FieldAccessType fieldUsingType) {
      this.fieldUsingType = fieldUsingType;
   }

   public void setHasRoot(boolean hasRoot) {
      this.hasRoot = hasRoot;
   }

   public void setHookEnabled(boolean isHookEnabled) {
      this.isHookEnabled = isHookEnabled;
   }

   public void setHookTriggersCount(int hookTriggersCount) {
      this.hookTriggersCount = hookTriggersCount;
   }

   public void setHookType(boolean isHookType) {
      this.isHookType = isHookType;
   }

   public void setId(long id) {
      this.id = id;
   }

   public void setMemberDescriptor(String memberDescriptor) {
      this.memberDescriptor = memberDescriptor;
   }

   public void setMemberFullName(String memberFullName) {
      this.memberFullName = memberFullName;
   }

   public void setMemberName(String memberName) {
      this.memberName = memberName;
   }

   /**
    * Changing the kind here, or the data through the other setters, does not recompute typeIcon,
    * the names or the cached pretty strings. Callers must update those themselves.
    */
   public void setMemberType(MemberKind memberType) {
      this.memberType = memberType;
   }

   public void setMethodData(PluginRecord methodData) {
      this.methodData = methodData;
   }

   public void setMethodParamTypes(String methodParamTypes) {
      this.methodParamTypes = methodParamTypes;
   }

   public void setModifiersString(String modifiersString) {
      this.modifiersString = modifiersString;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setPrettyFieldName(String prettyFieldName) {
      this.prettyFieldName = prettyFieldName;
   }

   public void setPrettyMethodName(CharSequence prettyMethodName) {
      this.prettyMethodName = prettyMethodName;
   }

   public void setReachableCallerDescriptor(String reachableCallerDescriptor) {
      this.reachableCallerDescriptor = reachableCallerDescriptor;
   }

   public void setReturnType(DexMethodData returnType) {
      this.returnType = returnType;
   }

   @Override
   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setTypeIcon(int typeIcon) {
      this.typeIcon = typeIcon;
   }

   public void setVoid(boolean isVoid) {
      this.isVoid = isVoid;
   }

   /**
    * Built lazily once as the field type's simple name, a space and the field name, e.g. "int
    * count", then cached. It stays null when nothing was set and the node has no field data.
    */
   public String getPrettyFieldName() {
      if (prettyFieldName == null && fieldData != null) {
         prettyFieldName = fieldData.type().simpleName() + " " + fieldData.ref().name;
      }
      return prettyFieldName;
   }

   public CharSequence getPrettyMethodName() {
      // Only method nodes have a pretty method name; class, field and root nodes get null.
      if (methodData == null) {
         return null;
      }

      // Once built or set, the cached text is returned even if the return type or parameter text
      // changes later.
      if (prettyMethodName != null) {
         return prettyMethodName;
      }
      SpannableStringBuilder builder = new SpannableStringBuilder();

      // A void method has no return type, and shows "void".
      String returnType = this.returnType == null ? "void" : this.returnType.ref().className;
      String methodName = methodData.ref().name;
      String paramTypes = this.methodParamTypes;

      // Each span covers only the text appended since the recorded start. For a method run with no
      // parameters and a null return type the result is "void  run ()". The return-type span
      // covers "void  ", the name span "run", and the parameter span is empty.
      int returnTypeStart = builder.length();
      builder.append(returnType).append("  ");
      int returnTypeEnd = builder.length();
      // Exclusive-exclusive bounds keep the colour from spreading onto text appended after the
      // span's end.
      builder.setSpan(
            new ForegroundColorSpan(0xFF4FC3F7),
            returnTypeStart, returnTypeEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      int methodNameStart = builder.length();
      builder.append(methodName);
      int methodNameEnd = builder.length();
      builder.setSpan(
            new ForegroundColorSpan(0xFF000000),
            methodNameStart, methodNameEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The brackets are appended outside the parameter span, so they keep the default text
      // colour.
      builder.append(" (");
      int paramsStart = builder.length();
      builder.append(paramTypes);
      int paramsEnd = builder.length();
      builder.setSpan(
            new ForegroundColorSpan(0xFF0F9D58),
            paramsStart, paramsEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(")");

      prettyMethodName = builder;
      return builder;
   }

}
