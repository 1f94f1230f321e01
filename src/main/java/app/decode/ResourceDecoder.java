/*
 * Turns a resource's input stream into a resource container, choosing the path by the kind set at
 * construction. Kind 0 dispatches on the resource type's ordinal. Ordinals 1 and 13 go through a
 * binary XML parser shared via the decode context, and ordinal 2 goes through a table parser the
 * context creates. Paths ending in .9.png are decoded to bytes. Anything else, or a 9-patch that
 * cannot be decoded, becomes a link to the resource file. Other kinds pass the context, resource,
 * offset and stream to a static helper.
 */
package app.decode;

import jadx.core.dex.nodes.RootNode;
import jadx.core.utils.android.Res9patchStreamDecoder;
import jadx.core.xmlgen.BinaryXMLParser;
import jadx.core.xmlgen.ResContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public final class ResourceDecoder implements StreamReader {
    /**
     * Zero runs the decoding below, and any other value goes to the static helper in the default
     * branch.
     */
    public final int kind;
    public final DecodeContext context;
    public final ResourceFile resource;

    public ResourceDecoder(DecodeContext context, ResourceFile resource, int kind) {
        this.kind = kind;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public final Object readEntry(long offset, InputStream input) throws IOException {
        switch(this.kind) {
            case 0: {
                DecodeContext context = this.context;
                ResourceFile resource = this.resource;
                // If context.handlers has any element, a helper builds an exception from the
                // iterator and it is thrown, so the rest of this branch runs only when there are
                // no handlers.
                Iterator arguments = context.handlers.iterator();
                if(arguments.hasNext()) {
                    throw androidx.emoji2.text.Oo00000o_2.o0oO0oOO(arguments);
                }
                // Ordinal 5 is decoded only for 9-patch paths. Every type not listed here ends at
                // the file link below.
                switch(resource.type.ordinal()) {
                    case 1: 
                    case 13: {
                        BinaryXMLParser parser;
                        // The XML parser is created lazily and shared between decoders
                        synchronized(context) {
                            // Checking and assigning under the context lock means concurrent
                            // readers build at most one parser per context.
                            if(context.xmlParser == null) {
                                context.xmlParser = new BinaryXMLParser(context.environment.root);
                            }
                            parser = context.xmlParser;
                        }
                        return ResContainer.textResource(resource.getPath(), parser.parse(input));
                    }
                    case 2: {
                        // The decodeFiles result of the context's table parser is returned as is.
                        return context.createTableParser(resource, input).decodeFiles();
                    }
                    case 5: {
                        String path = resource.getPath();
                        // Only paths ending in .9.png are decoded, so a plain .png breaks out to
                        // the file link.
                        if(path.endsWith(".9.png")) {
                            try {
                                try(ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                                    // When decode returns false, the output bytes are discarded
                                    // and control breaks to the link fallback.
                                    if(new Res9patchStreamDecoder().decode(input, output)) {
                                        return ResContainer.decodedData(resource.getPath(), output.toByteArray());
                                    }
                                }
                            }
                            catch(Exception e) {
                                // A decoding error is logged with the path and not rethrown, so
                                // the image still ends up as a file link.
                                DecodeContext.LOG.error(path, e, "Failed to decode 9-patch png image, path: {}");
                            }
                        }
                        break;
                    }
                }

                return ResContainer.resourceFileLink(resource);
            }
            default: {
                // Unlike kind 0, this branch uses the offset, passing it along with the context,
                // resource and stream.
                return RootNode.Ooo00ooo(this.context, this.resource, offset, input);
            }
        }
    }
}
