/*
 * Bundles many small callback and factory roles in one class: the int kind chosen at construction
 * selects how accept and toString behave, and many other interface methods are fixed no-ops,
 * identities or constant answers. It also works as a factory. It picks a grammar config from the
 * last element of a path, and it creates SHA-256 digests, image stream loaders and view models. It
 * serializes JSON through a string-backed writer. Its tree helpers build TreeNode and RuleNode
 * instances from NodeInfo tokens, copy token data before changing it, resolve token ranges with -1
 * as the unset marker, clone subtrees and fold placeholder roots into their single child.
 */
package shape;

import media.io.ResponseCallback;

import reporting.DbWriter;

import app.tree.TreeNode;
import tree.RuleNode;

import imaging.BitmapTarget;

import android.graphics.Bitmap;

import androidx.lifecycle.OOO0o0o0_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.NoSuchElementException;

import parser.NodeInfo;
import parser.RuleScope;
import parser.RuleType;

import grammar.CheckedListener;
import grammar.Config;
import grammar.FilterType;
import grammar.PathList;
import grammar.PathSpec;

import menu.MenuModel;
import menu.Transformer;

import profile.ProfileLookup;

import loader.ImageModel;
import loader.LoaderRegistry;
import loader.MemberBinding;
import loader.ModelLoader;

import callbacks.ActionCallback;
import callbacks.FunctionCallback;
import callbacks.PredicateCallback;
import callbacks.ValueCallback;

import json.JsonValue;

import output.JsonWriter;
import jsonstream.StreamJsonWriter;

import digest.Digester;
import digest.DigestWrapper;

import fetch.StreamModelLoader;

import viewmodel.ViewModelStub;

import binding.Referent;

import rules.CaptureConfig;
import rules.DefaultConfig;
import rules.RepositoryConfig;
import rules.ScriptConfig;

import errors.UnhandledError;

import keys.ConfigSource;

import app.config.TypeConverters;

public class Functions implements ResponseCallback, Transformer, Digester, ProfileLookup, MemberBinding, OOO0o0o0_2, ActionCallback, ValueCallback, PredicateCallback, FunctionCallback, FilterType {

    public static volatile Functions instance;

    /**
     * Selects behaviour in accept and toString; the Referent constructor fixes it at 18.
     */
    public final int kind;
    public Functions(int kind) {
        this.kind = kind;
    }

    /**
     * Assigns every field from source into a fresh NodeInfo, so the -1 and 0 defaults set first
     * are always overwritten. Reference-typed fields end up shared with source. Callers such as
     * createLeafNode change the copy so the source token is left untouched.
     */
    public static NodeInfo copy(NodeInfo source) {
        NodeInfo copy = new NodeInfo();
        copy.endIndex = -1;
        copy.line = 0;
        copy.tokenIndex = -1;
        copy.text = source.text;
        copy.kind = source.kind;
        copy.payload = source.payload;
        copy.tokenIndex = source.tokenIndex;
        copy.endIndex = source.endIndex;
        copy.line = source.line;
        copy.extra = source.extra;
        copy.source = source.source;
        return copy;
    }

    private final void ignore(Object o) {
    }

    @Override
    public void accept(Object throwableObject) {
        // Kind 23 swallows the value; every other kind reports it as an unhandled error.
        switch (kind) {
            case 23: {
                return;
            }
            default: {
                // Any kind other than 23 casts the argument, so a value that is not a Throwable
                // fails here with ClassCastException instead of being reported.
                Throwable th = (Throwable)throwableObject;
                DbWriter.report(new UnhandledError(th));
                return;
            }
        }
    }

    @Override
    public boolean canHandle(MenuModel menu) {
        return false;
    }

    @Override
    public void configure(ConfigSource settings, TypeConverters converters) {
    }

    @Override
    public File getFile(ConfigSource settings) {
        return null;
    }

    /**
     * The path must be a non-empty PathList. An empty one throws NoSuchElementException, and
     * another PathSpec type fails the cast.
     */
    @Override
    public Config createHandler(PathSpec path, Class contextType) {
        PathList list = (PathList)path;
        if (!list.isEmpty()) {
            int n = list.size();
            String localName = list.get(n - 1).toString();
            // The last path element decides which config is created.
            switch (localName) {
                case "whileCaptures": {
                    // n no longer holds the size from here on; it is reused as a case code, with
                    // -1 for any unmatched name.
                    n = 0;
                    break;
                }
                case "endCaptures": {
                    n = 1;
                    break;
                }
                case "captures": {
                    n = 2;
                    break;
                }
                case "beginCaptures": {
                    n = 3;
                    break;
                }
                case "repository": {
                    n = 4;
                    break;
                }
                default: {
                    n = -1;
                    break;
                }
            }
            // For example, a path ending in "beginCaptures" gives code 3 and a CaptureConfig, and
            // "repository" gives code 4 and a RepositoryConfig.
            switch (n) {
                case 0: 
                case 1: 
                case 2: 
                case 3: {
                    return new CaptureConfig();
                }
                case 4: {
                    return new RepositoryConfig();
                }
            }
            // Names that match no case fall through to here: a context type assignable to List,
            // such as ArrayList, gets a CheckedListener, and anything else gets a DefaultConfig.
            if (List.class.isAssignableFrom(contextType)) {
                return new CheckedListener();
            }
            return new DefaultConfig();
        }
        throw new NoSuchElementException();
    }

    @Override
    public Config createConfig() {
        return new ScriptConfig();
    }

    @Override
    public void reset() {
    }

    @Override
    public Object createDigest() {
        // Java platforms are required to provide SHA-256, so the checked exception is only
        // rethrown unchecked rather than handled.
        try {
            return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
        }
        catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException(nsae);
        }
    }

    @Override
    public ModelLoader build(LoaderRegistry registry) {
        // Asks the registry for the loader that turns an ImageModel into an InputStream and wraps
        // it in a stream-based loader.
        return new StreamModelLoader(registry.getLoader(ImageModel.class, InputStream.class), 0);
    }

    @Override
    public androidx.lifecycle.o0OOOOOO_2 ooOO00oo(Class modelClass) {
        return new ViewModelStub();
    }

    @Override
    public void onBitmapReady(BitmapTarget bitmapTarget, Bitmap bitmap) {
    }

    @Override
    public void setFlag(MenuModel menu, boolean flag) {
    }

    @Override
    public void run() {
    }

    @Override
    public Object apply(Object object) {
        return object;
    }

    @Override
    public boolean test(Object object) {
        return true;
    }

    @Override
    public String toString() {
        // Only kinds 22, 23 and 24 get a fixed name; all others use Object's default form.
        switch (kind) {
            case 22: {
                return "EmptyAction";
            }
            case 23: {
                return "EmptyConsumer";
            }
            case 24: {
                return "IdentityFunction";
            }
        }
        return super.toString();
    }

    public Functions(Referent bindingProvider) {
        this.kind = 18;
        new WeakReference<Referent>(bindingProvider);
    }

    public String toJsonString(JsonValue json) {
        StringWriter writer = new StringWriter();
        // A StringWriter does no real I/O, so an IOException is treated as impossible and turned
        // into an AssertionError rather than declared.
        try {
            this.newJsonWriter(writer).write(json);
        } catch (IOException e) {
            throw new AssertionError("Unexpected IOException");
        }
        return writer.toString();
    }

    public JsonWriter newJsonWriter(StringWriter writer) {
        return new StreamJsonWriter(writer, 0);
    }

    public TreeNode createEmptyNode() {
        return new TreeNode(null);
    }

    public TreeNode createNode(NodeInfo info) {
        return new TreeNode(info);
    }

    public TreeNode createTokenNode(int type, String text) {
        NodeInfo token = new NodeInfo(type, text);
        return new TreeNode(token);
    }

    /**
     * The source is copied first, so retyping the new node never changes the caller's NodeInfo.
     */
    public TreeNode createLeafNode(int type, NodeInfo source) {
        NodeInfo info = Functions.copy(source);
        info.kind = type;
        return new TreeNode(info);
    }

    public TreeNode createChildNode(int type, NodeInfo source, String text) {
        // With no source token, the node is built from type and text alone, the same as
        // createTokenNode.
        if (source == null) {
            return this.createTokenNode(type, text);
        }
        NodeInfo info = Functions.copy(source);
        info.text = text;
        info.kind = type;
        return new TreeNode(info);
    }

    /**
     * A startPos other than -1 wins. If it is -1 and token info exists, the token's index is used,
     * so startPos -1 with tokenIndex 7 gives 7. A null object gives -1.
     */
    public int getStartIndex(Object obj) {
        if (obj == null) {
            return -1;
        }
        TreeNode node = (TreeNode)obj;
        if ((node.startPos != -1) || (node.info == null)) {
            return node.startPos;
        }
        return node.info.tokenIndex;
    }

    /**
     * Falls back to the same tokenIndex as getStartIndex, so a node with both positions unset and
     * a token at index 7 spans 7 to 7.
     */
    public int getEndIndex(Object obj) {
        if (obj == null) {
            return -1;
        }
        TreeNode node = (TreeNode)obj;
        if ((node.endPos != -1) || (node.info == null)) {
            return node.endPos;
        }
        return node.info.tokenIndex;
    }

    public int getChildCount(Object obj) {
        if (obj == null) {
            return 0;
        }
        return ((TreeNode)obj).getChildCount();
    }

    public RuleNode createRuleNode(RuleType type, NodeInfo ruleInfo, NodeInfo triggerInfo, RuleScope source) {
        RuleNode node = new RuleNode();
        node.startPos = -1;
        node.endPos = -1;
        node.index = -1;
        NodeInfo mappedTrigger = triggerInfo;
        // && binds tighter than ||, so the trigger is replaced by ruleInfo when it is null, or
        // when it sits before the rule token and its kind is not -1. With the rule at token 5, a
        // trigger at token 3 with kind 2 is replaced, while a trigger at 3 with kind -1 is kept.
        if (triggerInfo == null || triggerInfo.tokenIndex < ruleInfo.tokenIndex && triggerInfo.kind != -1) {
            mappedTrigger = ruleInfo;
        }
        node.type = type;
        node.startInfo = ruleInfo;
        node.endInfo = mappedTrigger;
        node.scope = source;
        return node;
    }

    /**
     * Copies structure depth-first, sharing each node's info object but creating new TreeNode
     * instances; a null node yields null.
     */
    public TreeNode cloneTree(Object node, Object parentNode) {
        if (node == null) {
            return null;
        }
        TreeNode concreteNode = (TreeNode)node;
        TreeNode clone = new TreeNode();
        clone.startPos = -1;
        clone.endPos = -1;
        clone.index = -1;
        clone.info = concreteNode.info;
        clone.startPos = concreteNode.startPos;
        clone.endPos = concreteNode.endPos;
        clone.index = concreteNode.index;
        clone.parent = (TreeNode)parentNode;
        int count = getChildCount(node);
        for (int i = 0; i < count; i++) {
            appendChild(clone, cloneTree(concreteNode.getChild(i), node));
        }
        return clone;
    }

    public void appendChild(TreeNode parent, Object child) {
        // A null on either side is ignored silently rather than failing.
        if (parent == null || child == null) {
            return;
        }
        parent.addChild((TreeNode)child);
    }

    public Object becomeRoot(TreeNode newRoot, TreeNode oldRoot) {
        // A placeholder root is replaced by its only child.
        if (newRoot.isPlaceholder()) {
            int childCount = newRoot.getChildCount();
            // A placeholder with no children stays as the root, and the old root is then added
            // under it.
            if (childCount == 1) {
                newRoot = newRoot.getChild(0);
            } else if (childCount > 1) {
                throw new RuntimeException("more than one node as root (TODO: make exception hierarchy)");
            }
        }
        // The old root always becomes the last child of whichever node is returned.
        newRoot.addChild(oldRoot);
        return newRoot;
    }

    /**
     * A placeholder with no children collapses to null. One with exactly one child returns that
     * child, detached by clearing its parent and index. A placeholder with several children, and
     * any non-placeholder, is returned unchanged.
     */
    public TreeNode collapseSingleChild(TreeNode node) {
        if (node != null && node.isPlaceholder()) {
            if (node.getChildCount() == 0) {
                return null;
            }
            if (node.getChildCount() == 1) {
                TreeNode child = node.getChild(0);
                child.parent = null;
                child.index = -1;
                return child;
            }
        }
        return node;
    }

    public void setTokenRange(TreeNode node, NodeInfo start, NodeInfo end) {
        if (node == null) {
            return;
        }
        // A missing start or end token gives 0, not the -1 unset marker, so setTokenRange(node,
        // null, null) stores the range 0 to 0.
        int startIndex = start != null ? start.tokenIndex : 0;
        int endIndex = end != null ? end.tokenIndex : 0;
        node.startPos = startIndex;
        node.endPos = endIndex;
    }
}
