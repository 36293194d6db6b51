/*
 * Generates the C tracing support for one statechart. It first registers every file name it deals
 * with on the shared IGenArtifactConfigurations, giving each name an output folder key and, where
 * there is one, the template that fills it. It then writes ten files as five .c/.h pairs, each
 * from an injected template. The rxc, sc_yet and yet_sc_tracer pairs go to the library output, and
 * the per-flow tracer and meta pairs go to the header output.
 */
package com.syvilia.yet.sct.generator.c;

import com.google.inject.Inject;
import com.syvilia.sct.generator.c.extensions.FileNaming;
import com.syvilia.sct.generator.c.files.MetaHeader;
import com.syvilia.sct.generator.c.files.MetaSource;
import com.syvilia.sct.generator.c.files.RxCHeader;
import com.syvilia.sct.generator.c.files.RxCSource;
import com.syvilia.sct.generator.core.IExecutionFlowGenerator;
import com.syvilia.sct.generator.core.artifacts.IGenArtifactConfigurations;
import com.syvilia.sct.generator.core.filesystem.ISCTFileSystemAccess;
import com.syvilia.sct.generator.core.library.ICoreLibraryHelper;
import com.syvilia.sct.model.sexec.ExecutionFlow;
import com.syvilia.sct.model.sgen.FeatureParameterValue;
import com.syvilia.sct.model.sgen.GeneratorEntry;

import org.eclipse.xtext.xbase.lib.Extension;

public class CYetGenerator implements IExecutionFlowGenerator {

    /**
     * Supplies the feature parameter values whose presence decides the folder keys returned by
     * getLibraryOutput and getHeaderOutput.
     */
    @Inject
    @Extension
    private ICoreLibraryHelper coreLibraryHelper;

    @Inject
    @Extension
    protected FileNaming fileNaming;

    @Inject
    @Extension
    private YETNaming yetNaming;

    @Inject
    @Extension
    private YetHeader yetHeader;

    @Inject
    @Extension
    private YetSource yetSource;

    @Inject
    @Extension
    private StatechartTracerHeader traceHeader;

    @Inject
    @Extension
    private StatechartTracerSource traceSource;

    @Inject
    @Extension
    private YetTraceHeader yetTraceHeader;

    @Inject
    @Extension
    private YetTraceSource yetTraceSource;

    @Inject
    @Extension
    private MetaHeader scMetaHeader;

    @Inject
    @Extension
    private MetaSource scMetaSource;

    @Inject
    @Extension
    private RxCHeader scRxcHeader;

    @Inject
    @Extension
    private RxCSource scRxcSource;

    /**
     * Filled by initGenerationArtifacts and passed to every template, so templates can resolve
     * paths between the generated files.
     */
    @Inject
    private IGenArtifactConfigurations configs;

    /**
     * initGenerationArtifacts runs before any content call because templates such as
     * StatechartTracerHeader build include paths with relativeTo from the names registered there.
     * Each generateFile call names the file, picks a folder key and takes the template's text for
     * this flow and entry.
     */
    @Override
    public void generate(ExecutionFlow flow, GeneratorEntry entry, ISCTFileSystemAccess fsa) {
        initGenerationArtifacts(flow, entry, configs);

        // rxc
        fsa.generateFile(fileNaming.c(fileNaming.rxcModule()), getLibraryOutput(entry),
                scRxcSource.content(flow, entry, configs));
        fsa.generateFile(fileNaming.h(fileNaming.rxcModule()), getLibraryOutput(entry),
                scRxcHeader.content(flow, entry, configs));

        // tracing lib
        fsa.generateFile(fileNaming.c(yetNaming.yetModule()), getLibraryOutput(entry),
                yetSource.content(flow, entry, configs));
        fsa.generateFile(fileNaming.h(yetNaming.yetModule()), getLibraryOutput(entry),
                yetHeader.content(flow, entry, configs));

        fsa.generateFile(fileNaming.c(yetNaming.yetTracerModule()), getLibraryOutput(entry),
                yetTraceSource.content(flow, entry, configs));
        fsa.generateFile(fileNaming.h(yetNaming.yetTracerModule()), getLibraryOutput(entry),
                yetTraceHeader.content(flow, entry, configs));

        // statechart specific tracer
        fsa.generateFile(fileNaming.c(yetNaming.tracerModule(flow)), getHeaderOutput(entry),
                traceSource.content(flow, entry, configs));
        // The tracer pair is named per flow (the module name plus "_tracer") and goes to the
        // header output, unlike the library pairs above.
        fsa.generateFile(fileNaming.h(yetNaming.tracerModule(flow)), getHeaderOutput(entry),
                traceHeader.content(flow, entry, configs));

        // metafiles
        fsa.generateFile(fileNaming.c(fileNaming.metaModule(flow)), getHeaderOutput(entry),
                scMetaSource.content(flow, entry, configs));
        fsa.generateFile(fileNaming.h(fileNaming.metaModule(flow)), getHeaderOutput(entry),
                scMetaHeader.content(flow, entry, configs));

    }

    /**
     * Returns a folder key, not a path. If only an API folder is set, library files land in
     * "API_TARGET_FOLDER". If neither folder is set, both groups share "DEFAULT_OUTPUT".
     */
    protected String getLibraryOutput(GeneratorEntry entry) {
        String result = null;

        FeatureParameterValue libraryTargetFolderValue = coreLibraryHelper.getLibraryTargetFolderValue(entry);
        boolean isSet =  (libraryTargetFolderValue != null);
        if (isSet) {
            result = "LIBRARY_TARGET_FOLDER";
        } else {
            result = getHeaderOutput(entry);
        }

        return result;
    }

    /**
     * Only the presence of the API target folder parameter counts here, not its value.
     */
    protected String getHeaderOutput(GeneratorEntry entry) {
        String result = null;

        FeatureParameterValue apiTargetFolderValue = coreLibraryHelper.getApiTargetFolderValue(entry);
        boolean isSet =  (apiTargetFolderValue != null);
        if (isSet) {
            result = "API_TARGET_FOLDER";
        } else {
            result = "DEFAULT_OUTPUT";
        }

        return result;
    }

    /**
     * Uses the same folder choice for each name as generate does, so the location registered for a
     * file matches where it is written.
     */
    protected void initGenerationArtifacts(ExecutionFlow flow, GeneratorEntry entry,
            final IGenArtifactConfigurations locations) {
        // tracer

        locations.configure(fileNaming.c(yetNaming.yetModule()), getLibraryOutput(entry),yetSource);
        locations.configure(fileNaming.h(yetNaming.yetModule()), getLibraryOutput(entry),yetHeader);

        locations.configure(fileNaming.c(yetNaming.yetTracerModule()), getLibraryOutput(entry), yetTraceSource);
        locations.configure(fileNaming.h(yetNaming.yetTracerModule()), getLibraryOutput(entry), yetTraceHeader);

        locations.configure(fileNaming.c(yetNaming.tracerModule(flow)), getHeaderOutput(entry), traceSource);
        locations.configure(fileNaming.h(yetNaming.tracerModule(flow)), getHeaderOutput(entry), traceHeader);

        // metafiles
        locations.configure(fileNaming.c(fileNaming.metaModule(flow)), getHeaderOutput(entry), scMetaSource);
        locations.configure(fileNaming.h(fileNaming.metaModule(flow)), getHeaderOutput(entry), scMetaHeader);

        locations.configure(fileNaming.h(fileNaming.client(fileNaming.module(flow))), getHeaderOutput(entry), scMetaHeader);

        // files without a template of their own
        locations.configure(fileNaming.h(fileNaming.typesModule()), getLibraryOutput(entry), null);
        // These entries carry a null template. They only give a name an output folder, so other
        // templates can form include paths to it, such as the module header that the tracer header
        // includes.
        locations.configure(fileNaming.h(fileNaming.rxcModule()), getLibraryOutput(entry), null);
        locations.configure(fileNaming.c(fileNaming.rxcModule()), getLibraryOutput(entry), null);
        locations.configure(fileNaming.h(fileNaming.tracingModule()), getLibraryOutput(entry), null);
        locations.configure(fileNaming.c(fileNaming.module(flow)), getHeaderOutput(entry), null);
        locations.configure(fileNaming.h(fileNaming.module(flow)), getHeaderOutput(entry), null);
    }
}
